/*
 * Reports whether any network connection is up through one stateless static check, with a thin
 * alias.
 */
package com.ixvalor.gfxtool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor {
    public static boolean isNetworkAvailable(Context context) {
        return checkNetworkConnectivity(context);
    }

    public static boolean checkNetworkConnectivity(Context context) {
        try {
            ConnectivityManager cmg = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] networkInfos = cmg.getAllNetworkInfo();
            for (NetworkInfo ni : networkInfos) {
                // Connections of the MMS type don't count, so a device with only an MMS link
                // reports offline.
                if (ni.isConnected() && ni.getType() != ConnectivityManager.TYPE_MOBILE_MMS)
                    return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
