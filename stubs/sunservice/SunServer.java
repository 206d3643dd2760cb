// Stand-in for the sunrise/sunset web services the timer screens ask (setting "sunHost"): an HTTP server on 127.0.0.1
// that works out sunrise and sunset for the asked place, date and time zone with the NOAA solar formula and answers
// /tool/queryWeatherForecast as {"code","data":{"sunrise":"HH:mm","sunset":"HH:mm"}} and /json as
// {"status","results":{"sunrise":"h:mm:ss AM","sunset":"h:mm:ss PM"}}. Times are in the zone's standard time (the app
// adds the summer hour itself); a place where the sun does not rise or set that day gets 404.
package sunservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class SunServer {
    private final HttpServer server;

    /** Starts on a free port of 127.0.0.1. */
    public SunServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tool/queryWeatherForecast", ex -> answer(ex, false));
        server.createContext("/json", ex -> answer(ex, true));
        server.start();
    }

    /** The value for the "sunHost" setting: scheme, host and port. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange ex, boolean twelveHour) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        TimeZone zone = TimeZone.getTimeZone(q.containsKey("timezone") ? q.get("timezone") : "UTC");
        String date = q.get("date");
        LocalDate day = date == null || date.equals("today") ? LocalDate.now(ZoneId.of(zone.getID())) : LocalDate.parse(date);
        double offset = zone.getRawOffset() / 60000.0;
        double rise = minutesUtc(true, day, Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lng")));
        double set = minutesUtc(false, day, Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lng")));
        String body = null;
        if (!Double.isNaN(rise) && !Double.isNaN(set)) {
            String r = clock(rise + offset, twelveHour);
            String s = clock(set + offset, twelveHour);
            body = twelveHour
                    ? "{\"status\":\"OK\",\"results\":{\"date\":\"" + day + "\",\"sunrise\":\"" + r + "\",\"sunset\":\"" + s + "\"}}"
                    : "{\"code\":200,\"data\":{\"date\":\"" + day + "\",\"sunrise\":\"" + r + "\",\"sunset\":\"" + s + "\"}}";
        }
        byte[] bytes = (body == null ? "{\"status\":\"NOT_FOUND\"}" : body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    /** "HH:mm" or "h:mm:ss AM" of minutes after midnight, wrapped into the day. */
    private static String clock(double minutes, boolean twelveHour) {
        int sec = (int) Math.round(minutes * 60);
        sec = ((sec % 86400) + 86400) % 86400;
        int h = sec / 3600;
        int m = sec / 60 % 60;
        if (!twelveHour) {
            return String.format(Locale.US, "%02d:%02d", h, m);
        }
        int h12 = h % 12 == 0 ? 12 : h % 12;
        return String.format(Locale.US, "%d:%02d:%02d %s", h12, m, sec % 60, h < 12 ? "AM" : "PM");
    }

    /**
     * Sunrise or sunset of that day in minutes after 0:00 UTC (may fall outside 0..1440), NaN when the sun does not
     * rise or set. lat north and lng east positive. NOAA's method: the time from the sun's hour angle at -0.833
     * degrees, worked out again at the time first found.
     */
    public static double minutesUtc(boolean rise, LocalDate day, double lat, double lng) {
        double jd = day.toEpochDay() + 2440587.5;
        double time = 720;
        for (int i = 0; i < 2; i++) {
            double t = (jd + time / 1440.0 - 2451545.0) / 36525.0;
            double l0 = ((280.46646 + t * (36000.76983 + t * 0.0003032)) % 360 + 360) % 360;
            double m = 357.52911 + t * (35999.05029 - 0.0001537 * t);
            double e = 0.016708634 - t * (0.000042037 + 0.0000001267 * t);
            double mr = Math.toRadians(m);
            double c = Math.sin(mr) * (1.914602 - t * (0.004817 + 0.000014 * t))
                    + Math.sin(2 * mr) * (0.019993 - 0.000101 * t) + Math.sin(3 * mr) * 0.000289;
            double omega = Math.toRadians(125.04 - 1934.136 * t);
            double lambda = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
            double e0 = 23 + (26 + (21.448 - t * (46.815 + t * (0.00059 - t * 0.001813))) / 60) / 60;
            double eps = Math.toRadians(e0 + 0.00256 * Math.cos(omega));
            double dec = Math.asin(Math.sin(eps) * Math.sin(Math.toRadians(lambda)));
            double y = Math.pow(Math.tan(eps / 2), 2);
            double l0r = Math.toRadians(l0);
            double eqTime = 4 * Math.toDegrees(y * Math.sin(2 * l0r) - 2 * e * Math.sin(mr)
                    + 4 * e * y * Math.sin(mr) * Math.cos(2 * l0r) - 0.5 * y * y * Math.sin(4 * l0r)
                    - 1.25 * e * e * Math.sin(2 * mr));
            double latr = Math.toRadians(lat);
            double cosH = Math.cos(Math.toRadians(90.833)) / (Math.cos(latr) * Math.cos(dec)) - Math.tan(latr) * Math.tan(dec);
            if (cosH < -1 || cosH > 1) {
                return Double.NaN;
            }
            double hourAngle = Math.toDegrees(Math.acos(cosH));
            time = 720 - 4 * (lng + (rise ? hourAngle : -hourAngle)) - eqTime;
        }
        return time;
    }
}
