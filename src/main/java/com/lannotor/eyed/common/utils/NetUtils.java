/*
 * Answers connectivity questions from the active network that ConnectivityManager reports. Every
 * public method goes through activeNetwork, which uses the application context and gives null when
 * there is no service or no network, and callers treat null as offline. getIPAddress checks isWifi
 * first, then reads the address from WifiManager.
 */
package com.lannotor.eyed.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Connectivity checks (the HTTP client is common.net.NetUtils).
 */
public class NetUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null here means no active network, e.g. in airplane mode.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Doesn't check isConnected, so a Wi-Fi network that is still connecting counts as Wi-Fi.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "WIFI", "MOBILE" or "" when there is no network. */
    public static String GetNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, reports "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /** The Wi-Fi address in dotted form, or "" off Wi-Fi. */
    public static String getIPAddress(Context context) {
        if (!isWifi(context)) {
            return "";
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
        if (wifiInfo == null) {
            return "";
        }
        int ip = wifiInfo.getIpAddress();
        // The int holds the first octet in its lowest byte, so it is read from the low end:
        // 0x0101A8C0 gives 192.168.1.1. The last octet masks after the shift, dropping the sign
        // bits the arithmetic shift copies in.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
    }
}
