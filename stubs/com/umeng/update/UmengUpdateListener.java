/*
 * Stand-in for Umeng's update listener (the Umeng update server can't be had here). The status is
 * 0 newer version, 1 none, 2 connected but not by Wi-Fi, 3 offline.
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
