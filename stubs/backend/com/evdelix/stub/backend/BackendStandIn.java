// Stand-in for the product's own backend servers, which cannot be had here: on 127.0.0.1, HTTPS
// port 443 and HTTP port 80, it answers by path (any host) the requests the app makes, with
// {"ret":1,"msg":"success","content":...} replies computed from each request (ret 0 and a msg
// when a field the request needs is missing), and the CDN's txd version list as the bare file a test
// sets. Runs inside the test/launcher JVM.
package com.evdelix.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendStandIn {
    /** Daily play allowance in seconds: a reported minor, and a user with no age reported. */
    public static final int MINOR_DAILY_SECONDS = 5400, GUEST_DAILY_SECONDS = 3600;
    private static final String[] PATHS = {"activeAccept", "OauthNew/otherOpenAuthorize",
            "OauthNew/getAdvertChannel", "OauthNew/virtualCode", "PayNew/strategyOfApplication",
            "PayNew/order", "PayNew/payNotify", "PayNew/vivoOrderSign", "PayNew/queryOrderPayStatus",
            "userCenter/userAntiCheck", "userCenter/otherAntiAddiction", "receive/record",
            "multipleDomain", "data/getClickData", "useX5Mobile", "gameUrl", "oldFileVersion.json"};
    private static final Map<String, Boolean> orders = new ConcurrentHashMap<>(); // order_sn -> paid
    private static final Map<String, Integer> ages = new ConcurrentHashMap<>(); // access_token -> age
    private static final Map<String, Integer> spent = new ConcurrentHashMap<>(); // token|day -> seconds
    private static final Map<String, String> roleEvents = new ConcurrentHashMap<>(); // access_token -> last role event
    private static final Set<String> activated = ConcurrentHashMap.newKeySet();
    private static final Set<String> x5Models = ConcurrentHashMap.newKeySet();
    private static final AtomicLong seq = new AtomicLong();
    private static volatile String h5PayPage, lastOrderSn, txdVersions, rawReply;
    private static volatile boolean domainSwitch;
    private static boolean started;

    private BackendStandIn() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.backend.keystore"))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.backend.ip", "127.0.0.1"), 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.backend.ip", "127.0.0.1"), 80), 0);
            for (HttpServer s : new HttpServer[]{https, http}) {
                s.createContext("/", BackendStandIn::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend-stand-in");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
            }
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public static void reset() {
        orders.clear();
        ages.clear();
        spent.clear();
        roleEvents.clear();
        activated.clear();
        x5Models.clear();
        h5PayPage = null;
        lastOrderSn = null;
        domainSwitch = false;
        txdVersions = null;
        rawReply = null;
    }

    /** The order is paid (what the pay channel's notify to callback_url does); false if unknown. */
    public static boolean markPaid(String orderSn) {
        return orders.replace(orderSn, true) != null;
    }

    public static String lastOrderSn() {
        return lastOrderSn;
    }

    /** The event of the last role record (receive/record) sent with this access token, or null. */
    public static String lastRoleEvent(String accessToken) {
        return roleEvents.get(accessToken);
    }

    /** H5 pay page: strategyOfApplication answers it as its url, orders of pay_type 9 point to it. */
    public static void setH5PayPage(String url) {
        h5PayPage = url;
    }

    public static void setDomainSwitch(boolean on) {
        domainSwitch = on;
    }

    /** The txd game's version list on the CDN (…/oldFileVersion.json: file name -> version); unset, a 404. */
    public static void setTxdVersions(String json) {
        txdVersions = json;
    }

    /** Every path answers this text with 200 instead of its JSON reply (e.g. a proxy's error page); null, none. */
    public static void setRawReply(String text) {
        rawReply = text;
    }

    /** The X5 query answers use_x5 true for a device of this model. */
    public static void forceX5ForModel(String model) {
        x5Models.add(model);
    }

    public static String authorizeCodeFor(String openId, String openKey) {
        return "ac_" + md5(openId + openKey).substring(0, 16);
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        putForm(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            putJson(body, p);
        } else {
            putForm(body, p);
        }
        for (String v : new ArrayList<>(p.values())) {
            if (v.startsWith("{")) {
                putJson(v, p); // nested public params (e.g. device data sent as one JSON value)
            }
        }
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String origin = (ex instanceof HttpsExchange ? "https://" : "http://") + host;
        String path = ex.getRequestURI().getPath(), key = null;
        for (String k : PATHS) {
            if (path.endsWith("/" + k)) {
                key = k;
            }
        }
        JsonObject reply;
        try {
            reply = key == null ? null : answer(key, p, origin, host);
        } catch (RuntimeException m) {
            reply = new JsonObject();
            reply.addProperty("ret", 0);
            reply.addProperty("msg", String.valueOf(m.getMessage()));
        }
        String raw = rawReply;
        byte[] out = (raw != null ? raw : reply == null ? "{\"ret\":0,\"msg\":\"unknown path\"}" : reply.toString())
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply == null && raw == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject answer(String key, Map<String, String> p, String origin, String host) {
        JsonObject c = new JsonObject();
        String base = origin + "/v1/";
        switch (key) {
            case "activeAccept":
                c.addProperty("first_active", activated.add(deviceKey(p)));
                return ok(c);
            case "OauthNew/otherOpenAuthorize": {
                String openId = need(p, "open_id");
                c.addProperty("authorize_code", authorizeCodeFor(openId, need(p, "open_key")));
                c.addProperty("union_user_account", "u_" + openId);
                return ok(c);
            }
            case "OauthNew/getAdvertChannel":
                c.addProperty("channel", "ch_" + need(p, "ad_id"));
                return ok(c);
            case "OauthNew/virtualCode":
                c.addProperty("virtual_code", "vc_" + md5(deviceKey(p)).substring(0, 24));
                return ok(c);
            case "PayNew/strategyOfApplication":
                need(p, "access_token");
                c.addProperty("url", h5PayPage == null ? "" : h5PayPage);
                return ok(c);
            case "PayNew/order": {
                need(p, "access_token");
                c.addProperty("total_charge", need(p, "total_charge"));
                String sn = "SO" + System.currentTimeMillis() + seq.incrementAndGet();
                orders.put(sn, false);
                lastOrderSn = sn;
                c.addProperty("order_sn", sn);
                c.addProperty("callback_url", base + "PayNew/payNotify?order_sn=" + sn);
                if ("9".equals(p.get("pay_type"))) {
                    String page = h5PayPage == null ? base + "PayNew/h5Pay" : h5PayPage;
                    JsonObject h5 = new JsonObject();
                    h5.addProperty("url", page + (page.contains("?") ? "&" : "?") + "order_sn=" + sn);
                    c.add("h5_pay_info", h5);
                }
                return ok(c);
            }
            case "PayNew/payNotify":
                c.addProperty("pay_success", markPaid(knownOrder(p)));
                return ok(c);
            case "PayNew/vivoOrderSign": {
                knownOrder(p);
                need(p, "orderAmount");
                StringBuilder s = new StringBuilder();
                for (String k : new String[]{"appId", "extInfo", "notifyUrl", "orderAmount", "orderDesc", "orderTitle", "order_sn"}) {
                    s.append(k).append('=').append(p.getOrDefault(k, "")).append('&');
                }
                return ok(new JsonPrimitive(md5(s.toString())));
            }
            case "PayNew/queryOrderPayStatus":
                c.addProperty("pay_success", orders.get(knownOrder(p)));
                return ok(c);
            case "userCenter/otherAntiAddiction": {
                String token = need(p, "access_token");
                int age = needInt(p, "age");
                ages.put(token, age);
                c.addProperty("age", age);
                return ok(c);
            }
            case "userCenter/userAntiCheck": {
                String token = need(p, "access_token");
                int online = needInt(p, "online_time");
                Integer age = ages.get(token);
                int left = -1;
                if (age == null || age < 18) {
                    int used = spent.merge(token + "|" + LocalDate.now(), online, Integer::sum);
                    left = Math.max(0, (age == null ? GUEST_DAILY_SECONDS : MINOR_DAILY_SECONDS) - used);
                }
                String time = left < 0 ? "no play-time limit" : left / 60 + " minutes of play left today";
                c.addProperty("user_anti_type", age == null ? 0 : age < 18 ? 1 : 2);
                c.addProperty("online_time", left);
                c.addProperty("anti_notify", "Not verified by real name: " + time);
                c.addProperty("wallow_notify", "Play-time limit for minors: " + time);
                return ok(c);
            }
            case "receive/record":
                roleEvents.put(need(p, "access_token"), need(p, "event"));
                return ok(new JsonPrimitive(true));
            case "multipleDomain": {
                JsonObject d = new JsonObject();
                d.addProperty("url", base);
                d.addProperty("host", host);
                JsonArray list = new JsonArray();
                list.add(d);
                c.add("domain", list);
                c.addProperty("switch", domainSwitch);
                return ok(c);
            }
            case "data/getClickData": {
                String click = need(p, "click");
                c.addProperty("received", click.startsWith("[") ? JsonParser.parseString(click).getAsJsonArray().size() : 1);
                return ok(c);
            }
            case "oldFileVersion.json":
                return txdVersions == null ? null : JsonParser.parseString(txdVersions).getAsJsonObject();
            case "useX5Mobile":
                c.addProperty("use_x5", x5Models.contains(need(p, "model")));
                return ok(c);
            default: // gameUrl
                c.addProperty("game_url", origin + "/game/" + need(p, "game_id") + "/index.html");
                return ok(c);
        }
    }

    private static JsonObject ok(JsonElement content) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 1);
        o.addProperty("msg", "success");
        o.add("content", content);
        return o;
    }

    private static String need(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null || v.isEmpty() || v.equals("null")) {
            throw new IllegalArgumentException("missing " + name);
        }
        return v;
    }

    private static int needInt(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(need(p, name));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad " + name);
        }
    }

    private static String knownOrder(Map<String, String> p) {
        String sn = need(p, "order_sn");
        if (!orders.containsKey(sn)) {
            throw new IllegalArgumentException("unknown order_sn");
        }
        return sn;
    }

    /** The device's identity from the device fields sent: device_id, android_id, oaid, android_imei. */
    private static String deviceKey(Map<String, String> p) {
        StringBuilder s = new StringBuilder();
        for (String k : new String[]{"device_id", "android_id", "oaid", "android_imei"}) {
            String v = p.get(k);
            if (v != null && !v.isEmpty() && !v.equals("null")) {
                s.append(k).append('=').append(v).append(';');
            }
        }
        if (s.length() == 0) {
            throw new IllegalArgumentException("missing device_id");
        }
        return s.toString();
    }

    private static void putForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void putJson(String s, Map<String, String> p) {
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(s).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                p.putIfAbsent(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "" : v.toString());
            }
        } catch (RuntimeException ignored) {
            // not a JSON object: kept as the plain value it is
        }
    }

    private static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
