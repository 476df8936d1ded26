/*
 * Callback for network changes, receiving the connectivity type and an availability flag.
 */
package com.bramefen.siyun.interfaces;

public interface NetStateObserver {
    void notifyNetStateChanged(int netType, boolean connectionState);
}
