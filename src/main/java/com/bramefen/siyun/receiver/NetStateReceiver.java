/*
 * Receives connectivity broadcasts and passes the active network's type and availability to
 * NetStateResolver, which tells observers only when availability changes.
 */
package com.bramefen.siyun.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStateReceiver extends BroadcastReceiver{  
    @Override  
    public void onReceive(Context context, Intent intent) {  
        // Broadcasts with any other action are ignored.
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){  
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo networkInfo = conManager.getActiveNetworkInfo();  
            // With no active network, -1 and false are forwarded, so observers see a disconnect.
            int netType = -1;
            boolean available = false;
            if(null != networkInfo){  
               available = networkInfo.isAvailable();
               netType = networkInfo.getType();
            } 
            NetStateResolver.notifyNetStateChanged(netType, available);  
        }  
    }
}
