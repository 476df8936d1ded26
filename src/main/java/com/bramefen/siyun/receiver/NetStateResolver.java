/*
 * Static hub that keeps the last known connection flag and passes changes on to registered
 * observers. The receiver feeds notifyNetStateChanged, while updateConnectionState sets the flag
 * without notifying anyone.
 */
package com.bramefen.siyun.receiver;

import com.bramefen.siyun.interfaces.NetStateObserver;

import java.util.LinkedList;
import java.util.List;

public class NetStateResolver {
    private static final List<NetStateObserver> sObservers = new LinkedList<NetStateObserver>();
    /**普通网络连接状态**/
    private static boolean sConnectionState = false;

    public static synchronized void addObserver(NetStateObserver observer){
        sObservers.add(observer);
    }
    
    public static synchronized void removeObserver(NetStateObserver observer){
        sObservers.remove(observer);
    }
    
    public static boolean isConnection(){
        return sConnectionState;
    }
    
    public static synchronized void updateConnectionState(boolean state){
        sConnectionState = state;
    }
    
    /**
     * Only a change in availability notifies. A new network type with the same flag, e.g. Wi-Fi to
     * mobile while still available, is dropped. Observers run on the caller's thread while the
     * class lock is held.
     */
    public static synchronized void notifyNetStateChanged(int netType, boolean state){
        if(state != sConnectionState){
            sConnectionState = state;
            for (NetStateObserver observer : sObservers) {
                observer.notifyNetStateChanged(netType, state);
            }
        }
    }
}
