/*
 * Stand-in for Umeng's UpdateResponse (the Umeng update server can't be had here): the newer
 * version found.
 */
package com.umeng.update;

public class UpdateResponse {
    public final int versionCode;

    UpdateResponse(int versionCode) {
        this.versionCode = versionCode;
    }
}
