package com.smart.bletimer.person.share.manager;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiLManager {

    /**
     * System property that overrides the hotspot address (e.g. a loopback host in tests).
     */
    public static final String HOTSPOT_HOST = "share.hotspot.host";

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * The address of the hotspot owner: the HOTSPOT_HOST property if set, otherwise the gateway
     * of the joined Wi-Fi network.
     */
    public static String getHotspotIpAddress(Context context) {
        String host = System.getProperty(HOTSPOT_HOST);
        if (host != null) {
            return host;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int gateway = wifiManager.getDhcpInfo().gateway;
        return (gateway & 0xFF) + "." + ((gateway >> 8) & 0xFF) + "." + ((gateway >> 16) & 0xFF) + "." + ((gateway >> 24) & 0xFF);
    }
}
