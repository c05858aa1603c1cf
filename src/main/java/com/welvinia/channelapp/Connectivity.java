/*
 * Reports whether the device has a connected default network, using the older NetworkInfo API.
 */
package com.welvinia.channelapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class Connectivity {

    /**
     * True when the active network is connected; no active network counts as offline.
     */
    static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is still connecting or has disconnected also gives false.
        return info != null && info.isConnected();
    }
}
