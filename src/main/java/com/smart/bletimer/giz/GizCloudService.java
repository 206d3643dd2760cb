/*
 * Singleton that hands out the host names of the cloud's API, site and push services in a new map
 * on each call, and as a side effect pins GizParameter.serverArea to the China region so later
 * base URL lookups pick the matching host.
 */
package com.smart.bletimer.giz;

import java.util.concurrent.ConcurrentHashMap;

public class GizCloudService {
    private static final int CHINA = 0;
    private static final int US = 1;
    private static final int EUROPE = 2;

    private GizCloudService() {
    }

    private static final GizCloudService ourInstance = new GizCloudService();

    public static GizCloudService getInstance() {
        return ourInstance;
    }

    public ConcurrentHashMap<String, String> getCloudServiceInfo() {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        GizParameter.serverArea = GizParameter.ServerArea.CN;
        map.put("openAPIInfo", "api.gizwits.com");
        map.put("siteInfo", "site.gizwits.com");
        map.put("pushInfo", "push.gizwitsapi.com");
        GizParameter.serverArea = GizParameter.ServerArea.CN;
        return map;
    }

}
