/*
 * Holds the static configuration for the cloud connection: the selected server region, the app id
 * and secret, and three product key and secret pairs. getHttpServiceUrl turns the mutable
 * serverArea into a base URL, getAppInfo and getProductInfo package the credentials as maps, and
 * DevicePKHelper picks the product pair for a device model string during binding. serverArea is
 * shared mutable state, so a write from anywhere changes the URL that every later call returns.
 */
package com.smart.bletimer.giz;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GizParameter {

    private static final String productSecret = "productSecret";
    private static final String productKey = "productKey";
    //中国版本
    public static ServerArea serverArea = ServerArea.CN;
    /**
     * Three product pairs; each PK constant is used together with the PS constant of the same
     * prefix in getPKPos/getPSPos and in DevicePKHelper.
     */
    public static final String DOUBLECURPK = "YOUR_DOUBLE_CUR_PRODUCT_KEY";
    public static final String DOUBLECURZPS = "YOUR_DOUBLE_CUR_PRODUCT_SECRET";

    public static final String SINGCURPK = "YOUR_SING_CUR_PRODUCT_KEY";
    public static final String SINGCURPS = "YOUR_SING_CUR_PRODUCT_SECRET";
    public static final String JUANCURPK = "YOUR_JUAN_CUR_PRODUCT_KEY";
    public static final String JUANCURPS = "YOUR_JUAN_CUR_PRODUCT_SECRET";
    /**
     * Unlike the product constants, APPID and APPSECRET are not final, so they can be replaced at
     * runtime before getAppInfo reads them.
     */
    public static String APPID = "YOUR_GIZWITS_APP_ID";
    public static String APPSECRET = "YOUR_GIZWITS_APP_SECRET";

    /**
     * get host of openAPI  获取openAPI的服务地址
     */

    public static String getHttpServiceUrl() {
        String url;
        // Each region picks its own base URL; the default branch cannot be reached with a non-null
        // enum value, and a null serverArea throws NullPointerException at the switch.
        switch (serverArea) {
            case EUROP:
                url = "https://euapi.gizwits.com/app/";
                break;

            case US:
                url = "https://usapi.gizwits.com/app/";
                break;
            case CN:
                url = "https://api.gizwits.com/app/";
                break;

            default:
                url = "https://usapi.gizwits.com/app/";
                break;
        }

        return url;
    }

    /**
     * get appID and appSecret  获取appID和appSecret
     */
    public static ConcurrentHashMap<String, String> getAppInfo() {
        // A new map is built per call, so callers may change it without touching these fields;
        // ConcurrentHashMap rejects nulls, so a null APPID or APPSECRET throws
        // NullPointerException here.
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();

        map.put("appId", APPID);
        map.put("appSecret", APPSECRET);

        return map;
    }

    /**
     * get ProductKey and ProductSecret list informations  获取ProductKey和ProductSecret列表信息
     */
    public static List<ConcurrentHashMap<String, String>> getProductInfo() {
        List<ConcurrentHashMap<String, String>> array = new ArrayList<ConcurrentHashMap<String, String>>();
        // Five entries are produced: index 1 maps to the SINGCUR pair, index 2 to JUANCUR, and
        // indexes 0, 3 and 4 fall to the default DOUBLECUR pair, so that pair appears three times.
        for (int i = 0; i < 5; i++) {
            ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
            map.put("productKey", getPKPos(i));
            map.put("productSecret", getPSPos(i));
            array.add(map);
        }
        return array;
    }

    /**
     * getPKPos and getPSPos must keep the same index cases so that each map pairs a key with its
     * own secret.
     */
    private static String getPKPos(int i) {
        String productKey;
        switch (i) {
            case 1:
                productKey = SINGCURPK;
                break;
            case 2:
                productKey = JUANCURPK;
                break;
            default:
                productKey = DOUBLECURPK;
                break;

        }
        return productKey;
    }

    private static String getPSPos(int i) {
        String productSecret;
        switch (i) {
            case 1:
                productSecret = SINGCURPS;
                break;
            case 2:
                productSecret = JUANCURPS;
                break;
            default:
                productSecret = DOUBLECURZPS;
                break;

        }
        return productSecret;
    }

    /**
     * get pk value by type  根据type获取pk的值
     */
    public static String getPKFromType(int type) {
        // The type argument is ignored; every call returns the DOUBLECUR product key.
        return DOUBLECURPK;
    }

    /**
     * get type by pk value  根据pk值获取type
     */
    public static int getTypeFromPK(String pk) {
        // Every branch returns 0, so any key maps to type 0; a null pk throws NullPointerException
        // at the string switch.
        switch (pk) {
            case DOUBLECURPK:
                return 0;
            case SINGCURPK:
            default:
                return 0;
        }
    }

    /**
     * server region of server 服务地区
     */
    public enum ServerArea {
        US,//美国
        CN,//中国
        EUROP//欧洲
    }

    /**
     * determine corresponding pk and ps through device type, used for binding  通过设备来判断对应的pk，ps，用于绑定
     */
    public static class DevicePKHelper {
        /**
         * Only ten of these names appear as switch cases below; every other name, including each
         * W1 model, resolves through the default branch.
         */
        private static final String EAGLE_BLE1 = "JD-B1";
        private static final String EAGLE_BLE2 = "YD-B1";
        private static final String EAGLE_BLE3 = "TD-B1";
        private static final String EAGLE_BLE_WIFI1 = "JD-W1";
        private static final String EAGLE_BLE_WIFI2 = "YD-W1";
        private static final String EAGLE_BLE_WIFI3 = "TD-W1";
        private static final String Tiger_BLE1 = "JT-B1";
        private static final String Tiger_BLE_WIFI1 = "JT-W1";
        private static final String Kangaroo_BLE1 = "JDS-B1";
        private static final String Kangaroo_BLE2 = "YDS-B1";
        private static final String Kangaroo_BLE3 = "TDS-B1";
        private static final String Kangaroo_BLE_WIFI1 = "JDS-W1";
        private static final String Kangaroo_BLE_WIFI2 = "YDS-W1";
        private static final String Kangaroo_BLE_WIFI3 = "TDS-W1";
        private static final String Couper_BLE1 = "JZ-B1";
        private static final String Couper_BLE2 = "YZ-B1";
        private static final String Couper_BLE3 = "TZ-B1";
        private static final String Couper_BLE_WIFI1 = "JZ-W1";
        private static final String Couper_BLE_WIFI2 = "YZ-W1";
        private static final String Couper_BLE_WIFI3 = "TZ-W1";
        private static final String Monkey_BLE1 = "JH-B1";
        private static final String Monkey_BLE2 = "YH-B1";
        private static final String Monkey_BLE3 = "TH-B1";
        private static final String Monkey_BLE_WIFI1 = "JH-W1";
        private static final String Monkey_BLE_WIFI2 = "YH-W1";
        private static final String Monkey_BLE_WIFI3 = "TH-W1";
        private static final String Turtle_BLE1 = "JG-B1";
        private static final String Turtle_BLE2 = "YG-B1";
        private static final String Turtle_BLE3 = "TG-B1";
        private static final String Turtle_BLE_WIFI1 = "JG-W1";
        private static final String Turtle_BLE_WIFI2 = "YG-W1";
        private static final String Turtle_BLE_WIFI3 = "TG-W1";
        private static final String Bat_BLE1 = "JBF-B1";
        private static final String Bat_BLE2 = "YBF-B1";
        private static final String Bat_BLE3 = "TBF-B1";
        private static final String Bat_BLE_WIFI1 = "JBF-W1";
        private static final String Bat_BLE_WIFI2 = "YBF-W1";
        private static final String Bat_BLE_WIFI3 = "TBF-W1";
        private static final String BULL_BLE1 = "JN-B1";
        private static final String BULL_BLE2 = "YN-B1";
        private static final String BULL_BLE3 = "TN-B1";
        private static final String BULL_BLE_WIFI1 = "JN-W1";
        private static final String BULL_BLE_WIFI2 = "YN-W1";
        private static final String BULL_BLE_WIFI3 = "TN-W1";
        private static final String HM_BLE1 = "HM-B1";

        private static final String qinglv_BLE_WIFI1 = "JZ-W1";
        private static final String EAGLE_BLE1_DEMO = "JD-DEMO1";

        private static final String Couper_BLE1_DEMO = "JZ-DEMO1";


        /**
         * get productKey  获取pk
         */
        public static String getPK(String deviceType) {
            // Exact, case-sensitive match on the model string, e.g. JD-B1 gives the SINGCUR key,
            // JZ-B1 the DOUBLECUR key and an unlisted name such as JD-W1 the JUANCUR key; a null
            // deviceType throws NullPointerException.
            switch (deviceType) {
                case EAGLE_BLE1_DEMO:
                    return GizParameter.SINGCURPK;
                case EAGLE_BLE1:
                    return GizParameter.SINGCURPK;
                case Couper_BLE1_DEMO:
                    return GizParameter.DOUBLECURPK;
                case Couper_BLE1:
                    return GizParameter.DOUBLECURPK;
                case Tiger_BLE1:
                    return GizParameter.DOUBLECURPK;
                case Kangaroo_BLE1:
                    return GizParameter.DOUBLECURPK;
                case Bat_BLE1:
                    return GizParameter.JUANCURPK;
                case Turtle_BLE1:
                    return GizParameter.JUANCURPK;
                case BULL_BLE1:
                    return GizParameter.JUANCURPK;
                case HM_BLE1:
                    return GizParameter.JUANCURPK;
                default:
                    return GizParameter.JUANCURPK;
            }
        }

        /**
         * get productSecret  获取ps
         */
        public static String getPS(String deviceType) {
            // Must mirror getPK case for case so a device gets the secret that belongs to the key
            // chosen there; adding a model means adding it to both switches.
            switch (deviceType) {
                case EAGLE_BLE1_DEMO:
                    return GizParameter.SINGCURPS;
                case EAGLE_BLE1:
                    return GizParameter.SINGCURPS;
                case Couper_BLE1_DEMO:
                    return GizParameter.DOUBLECURZPS;
                case Couper_BLE1:
                    return GizParameter.DOUBLECURZPS;
                case Tiger_BLE1:
                    return GizParameter.DOUBLECURZPS;
                case Kangaroo_BLE1:
                    return GizParameter.DOUBLECURZPS;
                case Bat_BLE1:
                    return GizParameter.JUANCURPS;
                case Turtle_BLE1:
                    return GizParameter.JUANCURPS;
                case BULL_BLE1:
                    return GizParameter.JUANCURPS;
                case HM_BLE1:
                    return GizParameter.JUANCURPS;
                default:
                    return GizParameter.JUANCURPS;
            }
        }
    }


}
