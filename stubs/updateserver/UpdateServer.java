// Stand-in for the firmware update server that FileUtils.loadUpdateInfo asks (its address is the SPUtil setting
// "updateServer"): plain HTTP on 127.0.0.1 at a free port, answering from the firmware versions and zip files it holds.
// GET {url}update?pid=P&version=V -> OtaBean JSON {version, url, force, msg} of the newest firmware held for product P
// (404 when it holds none); GET {url}zip/P/N.zip -> the zip of firmware version N of product P.
package updateserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class UpdateServer {

    private static class Firmware {
        boolean force;
        String msg;
        byte[] zip;
    }

    /** pid -> version -> firmware. */
    private final Map<Integer, TreeMap<Integer, Firmware>> held = new HashMap<>();
    private final HttpServer http;

    public UpdateServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/update", this::update);
        http.createContext("/zip/", this::zip);
        http.start();
    }

    /** Base address, ending in "/", as the "updateServer" setting wants it. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Holds firmware version of product pid: its zip, whether installing it is mandatory, and the text shown. */
    public synchronized void put(int pid, int version, boolean force, String msg, byte[] zip) {
        Firmware f = new Firmware();
        f.force = force;
        f.msg = msg;
        f.zip = zip;
        held.computeIfAbsent(pid, k -> new TreeMap<>()).put(version, f);
    }

    public void stop() {
        http.stop(0);
    }

    private void update(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        String json = null;
        synchronized (this) {
            TreeMap<Integer, Firmware> versions = query.containsKey("pid") ? held.get(Integer.valueOf(query.get("pid"))) : null;
            if (versions != null) {
                Map.Entry<Integer, Firmware> newest = versions.lastEntry();
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("version", newest.getKey());
                bean.put("url", url() + "zip/" + query.get("pid") + "/" + newest.getKey() + ".zip");
                bean.put("force", newest.getValue().force ? 1 : 0);
                bean.put("msg", newest.getValue().msg);
                json = new Gson().toJson(bean);
            }
        }
        send(ex, json == null ? null : json.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private void zip(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        byte[] body = null;
        if (parts.length == 4 && parts[3].endsWith(".zip")) {
            synchronized (this) {
                TreeMap<Integer, Firmware> versions = held.get(Integer.valueOf(parts[2]));
                Firmware f = versions == null ? null : versions.get(Integer.valueOf(parts[3].substring(0, parts[3].length() - 4)));
                body = f == null ? null : f.zip;
            }
        }
        send(ex, body, "application/zip");
    }

    private static void send(HttpExchange ex, byte[] body, String type) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
