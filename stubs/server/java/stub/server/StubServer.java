// Stand-in for the app's back-end (not the app's code, not its real server): one process on
// 127.0.0.1 serving the app's HTTP API (/api/...), the push socket, the stand-in's own control
// surface (/stub/...), the upload endpoint (/upload) and stored files (/files/<key>), the H5 pages
// (/h5/#/<route>), the update APK (/apk/...) and the AMap track search (/v1/track/terminal/trsearch).
package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubServer {
    public final Store store;
    public final SocketHub hub;
    public final int httpPort, socketPort;
    final HttpServer http;
    final ExecutorService pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "stub-http"); t.setDaemon(true); return t; });
    final Map<String, Route> routes = new HashMap<>();
    final byte[] apk;

    /** One API call: the caller (null on open routes), the JSON body if any, the raw body and the trailing path value. */
    record Call(Store.Driver d, JsonObject body, String raw, String param) { }

    interface Route { Object run(Call c); }

    static final Set<String> OPEN = Set.of("/api/driver/login/login", "/api/version/getLastVersionForAndroid", "/api/driver/index/connectTest");

    /** Starts on 127.0.0.1 with the given ports (0 = a free port) and the seed at stubs/server/seed.json. */
    public static StubServer start(int httpPort, int socketPort) throws IOException {
        return start(httpPort, socketPort, Path.of("stubs/server/seed.json"));
    }

    public static StubServer start(int httpPort, int socketPort, Path seed) throws IOException {
        return new StubServer(httpPort, socketPort, Files.readString(seed));
    }

    StubServer(int httpPort, int socketPort, String seed) throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(lo, socketPort), 50);
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        this.httpPort = http.getAddress().getPort();
        this.socketPort = ss.getLocalPort();
        store = new Store(seed, baseUrl(), this.socketPort);
        hub = new SocketHub(store, ss);
        store.hub = hub;
        apk = buildApk();
        routes();
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        hub.start();
        http.start();
    }

    public String baseUrl() { return "http://127.0.0.1:" + httpPort; }

    public void stop() throws IOException {
        http.stop(0);
        hub.stop();
        pool.shutdownNow();
        store.timer.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int h = args.length > 0 ? Integer.parseInt(args[0]) : 18080, s = args.length > 1 ? Integer.parseInt(args[1]) : 18011;
        StubServer srv = start(h, s, Path.of(args.length > 2 ? args[2] : "stubs/server/seed.json"));
        System.out.println("Back-end stand-in on 127.0.0.1");
        System.out.println("HTTP port: " + srv.httpPort);
        System.out.println("Socket port: " + srv.socketPort);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- the app's API (ApiService.kt)

    void r(String path, Route route) { routes.put(path, route); }

    void routes() {
        Store s = store;
        r("/api/version/getLastVersionForAndroid", c -> s.version(apk.length));
        r("/api/driver/login/login", c -> s.login(c.body()));
        r("/api/driver/login/logout", c -> s.logout(c.d()));
        r("/api/driver/index/driverInfo", c -> s.driverInfo(c.d()));
        r("/api/driver/index/modifyPwd", c -> s.modifyPwd(c.d(), c.body()));
        r("/api/driver/index/getConfig", c -> s.config(c.d()));
        r("/api/driver/index/connectTest", c -> null);
        r("/api/driver/index/driverOnline", c -> s.online(c.d(), c.body()));
        r("/api/driver/index/driverRest", c -> s.rest(c.d()));
        r("/api/driver/index/uploadDriverLocation", c -> s.location(c.d(), c.body()));
        r("/api/driver/index/onlineDriver", c -> s.onlineDrivers(c.d()));
        r("/api/driver/index/nearDrivers", c -> s.nearDrivers(c.d(), c.body()));
        r("/api/driver/index/statisticsCenter", c -> s.statistics(c.d(), c.body()));
        r("/api/driver/index/getRechargeToken/*", c -> Map.of("token", String.valueOf(s.recharge(c.d(), c.param(), 2).id)));
        r("/api/driver/bills/alipayRecharge/*", c -> {
            Store.Bill b = s.recharge(c.d(), c.param(), 1);
            return Map.of("body", "out_trade_no=" + b.billSn + "&total_amount=" + b.amount + "&subject=recharge");
        });
        r("/api/driver/index/setWxPayQrcode", c -> s.payeeQr(c.d(), c.body(), true));
        r("/api/driver/index/setAliPayQrcode", c -> s.payeeQr(c.d(), c.body(), false));
        r("/api/driver/bills/getList", c -> s.bills(c.d(), c.body()));
        r("/api/driver/leave/getList", c -> s.leaves(c.d(), c.body()));
        r("/api/driver/leave/save", c -> s.saveLeave(c.d(), c.body()));
        r("/api/driver/leave/revocation/*", c -> s.revokeLeave(c.d(), c.param()));
        r("/api/driver/promotion/getList", c -> s.promotions(c.d(), c.body()));
        r("/api/notice/getList", c -> Store.page(s.notices(), c.body()));
        r("/api/notice/getNoticeById/*", c -> s.notice(c.param()));
        r("/api/driver/order/getCurrentOrder", c -> s.current(c.d()));
        r("/api/driver/order/orderInHall", c -> s.hall(c.d(), c.body()));
        r("/api/driver/order/acceptOrderInHall/*", c -> s.accept(c.d(), c.param(), true));
        r("/api/driver/order/driverReceived/*", c -> { s.accept(c.d(), c.param(), false); return null; });
        r("/api/driver/order/refuseOrder/*", c -> s.refuse(c.d(), c.param()));
        r("/api/driver/order/getInfo/*", c -> s.info(c.d(), c.param()));
        r("/api/driver/order/getOrderDetail/*", c -> s.detail(c.d(), c.param()));
        r("/api/driver/order/addOrder", c -> s.addOrder(c.d(), c.body()));
        r("/api/driver/order/driverGotoStart", c -> s.step(c.d(), c.body(), 4));
        r("/api/driver/order/driverAchieveStart", c -> s.step(c.d(), c.body(), 5));
        r("/api/driver/order/driverGotoEnd", c -> s.step(c.d(), c.body(), 6));
        r("/api/driver/order/driverWaitInMidway", c -> s.step(c.d(), c.body(), 7));
        r("/api/driver/order/driverArriveEnd", c -> s.step(c.d(), c.body(), 8));
        r("/api/driver/order/driverFinished", c -> s.step(c.d(), c.body(), 9));
        r("/api/driver/order/changeOrderStatus", c -> s.step(c.d(), c.body(), Store.num(Store.str(c.body(), "status")) == null ? 0
                : Store.num(Store.str(c.body(), "status")).intValue()));
        r("/api/driver/order/calCurrentOderFee/*", c -> s.currentFee(c.d(), c.param()));
        r("/api/driver/order/coupon", c -> s.coupon(c.d(), c.body()));
        r("/api/driver/order/uploadEndLocation", c -> s.endLocation(c.d(), c.body()));
        r("/api/driver/order/cancelOrder", c -> s.cancelByDriver(c.d(), c.body()));
        r("/api/driver/order/callUser/*", c -> s.callUser(c.d(), c.param()));
        r("/api/driver/order/transferOrder/*", c -> s.transfer(c.d(), c.param()));
        r("/api/driver/order/additionalOrder/*", c -> s.additional(c.d(), c.param()));
        r("/api/driver/order/sameOrderDrivers/*", c -> s.sameOrderDrivers(c.param()));
        r("/api/driver/order/getList", c -> s.myOrders(c.d(), c.body(), false));
        r("/api/driver/order/getUnPayList", c -> s.myOrders(c.d(), c.body(), true));
        r("/api/driver/order/addOrderSound", c -> s.orderSound(c.d(), c.body()));
        r("/api/driver/order/uploadTridPoints", c -> s.trackPoints(c.d(), c.body()));
        r("/api/file/getUploadToken", c -> s.uploadToken(c.raw()));
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        try {
            if (path.startsWith("/api/")) api(ex, path);
            else if (path.startsWith("/stub/")) control(ex, path.substring(6));
            else if (path.equals("/upload")) upload(ex);
            else if (path.startsWith("/files/")) file(ex, URLDecoder.decode(path.substring(7), StandardCharsets.UTF_8));
            else if (path.equals(store.apkPath())) apk(ex);
            else if (path.equals("/h5") || path.equals("/h5/")) send(ex, 200, "text/html;charset=utf-8", h5().getBytes(StandardCharsets.UTF_8));
            else if (path.equals("/v1/track/terminal/trsearch")) {
                Object r; synchronized (store) { r = store.trsearch(query(ex.getRequestURI().getRawQuery())); }
                json(ex, 200, r);
            } else send(ex, 404, "text/plain", "not found".getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, Map.of("code", 500, "message", "server error: " + e));
        } finally {
            ex.close();
        }
    }

    void api(HttpExchange ex, String path) throws IOException {
        Route route = routes.get(path);
        String param = null;
        if (route == null && path.lastIndexOf('/') > 0) {
            int i = path.lastIndexOf('/');
            route = routes.get(path.substring(0, i) + "/*");
            param = URLDecoder.decode(path.substring(i + 1), StandardCharsets.UTF_8);
        }
        String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Object> env = new LinkedHashMap<>();
        if (route == null) {
            env.put("code", 404); env.put("message", "接口不存在: " + path);
        } else if (!ex.getRequestMethod().equals("POST")) {
            env.put("code", 405); env.put("message", "请使用POST");
        } else {
            synchronized (store) {
                Store.Driver d = store.byToken(ex.getRequestHeaders().getFirst("Authorization"));
                if (d == null && !OPEN.contains(path)) {
                    env.put("code", 401); env.put("message", "登录已失效，请重新登录");
                } else {
                    JsonObject body = raw.trim().startsWith("{") ? JsonParser.parseString(raw).getAsJsonObject() : null;
                    try {
                        Object data = route.run(new Call(d, body, raw, param));
                        env.put("code", 200); env.put("message", "success"); env.put("data", data);
                    } catch (Store.Fail f) {
                        env.put("code", f.code); env.put("message", f.getMessage());
                    }
                }
            }
        }
        System.out.println("[stub-http] " + ex.getRequestMethod() + " " + path + " -> " + env.get("code")
                + (env.get("code").equals(200) ? "" : " " + env.get("message")));
        json(ex, 200, env);
    }

    // ---------------------------------------------------------------- control surface: the customer's and admin's side

    void control(HttpExchange ex, String what) throws IOException {
        Map<String, String> p = query(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            p.putAll(query(new String(body, StandardCharsets.UTF_8)));
        Map<String, Object> env = new LinkedHashMap<>();
        synchronized (store) {
            try {
                Object data = switch (what) {
                    case "dispatch" -> store.dispatch(p);
                    case "cancel" -> store.cancel(p);
                    case "hall" -> store.toHall(p);
                    case "offline" -> store.force(p, false);
                    case "logout" -> store.force(p, true);
                    case "state" -> store.state();
                    case "promotion" -> store.promotion(p, body);
                    default -> throw new Store.Fail(404, "unknown control: " + what);
                };
                env.put("code", 200); env.put("message", "success"); env.put("data", data);
            } catch (Store.Fail f) {
                env.put("code", f.code); env.put("message", f.getMessage());
            }
        }
        System.out.println("[stub-http] control " + what + " " + p + " -> " + env.get("code") + " " + env.get("message"));
        json(ex, 200, env);
    }

    static Map<String, String> query(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) return m;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---------------------------------------------------------------- uploads (Qiniu stand-in posts here) and files

    static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    void upload(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (!ex.getRequestMethod().equals("POST") || !type.startsWith("multipart/form-data") || b < 0) {
            json(ex, 400, Map.of("error", "multipart/form-data POST expected"));
            return;
        }
        Map<String, byte[]> parts = multipart(ex.getRequestBody().readAllBytes(), type.substring(b + 9).replace("\"", "").split(";")[0].trim());
        String token = text(parts.get("token")), key = text(parts.get("key")), crc = text(parts.get("crc32"));
        try {
            String hash;
            synchronized (store) { hash = store.upload(token, key, parts.get("file"), crc); }
            System.out.println("[stub-http] upload " + key + " (" + parts.get("file").length + " bytes)");
            json(ex, 200, Map.of("key", key, "hash", hash));
        } catch (Store.Fail f) {
            System.out.println("[stub-http] upload refused: " + f.getMessage());
            json(ex, f.code, Map.of("error", f.getMessage()));
        }
    }

    static String text(byte[] b) { return b == null ? null : new String(b, StandardCharsets.UTF_8); }

    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (pos >= 0) {
            int start = pos + delim.length - 2;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = head < 0 ? -1 : indexOf(body, delim, head + 4);
            if (next < 0) break;
            Matcher m = NAME.matcher(new String(body, start, head - start, StandardCharsets.UTF_8));
            if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, head + 4, next));
            pos = next + 2;
        }
        return parts;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    void file(HttpExchange ex, String key) throws IOException {
        byte[] data = store.files.get(key);
        if (data == null) { send(ex, 404, "text/plain", "no such file".getBytes()); return; }
        String type = key.endsWith(".mp3") ? "audio/mpeg" : URLConnection.guessContentTypeFromName(key);
        send(ex, 200, type == null ? "application/octet-stream" : type, data);
    }

    // ---------------------------------------------------------------- the update package and the H5 pages

    /** A small zip standing for the update package announced by getLastVersionForAndroid. */
    byte[] buildApk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("stub-update.txt"));
            zip.write(("Update package stand-in, version " + store.version.get("version").getAsString()).getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    void apk(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0, to = apk.length - 1;
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m != null && m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
            if (from > to) { send(ex, 416, "text/plain", new byte[0]); return; }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, m != null && m.matches() ? 206 : 200, "application/vnd.android.package-archive", Arrays.copyOfRange(apk, from, to + 1));
    }

    String h5() {
        return H5.replace("__RATES__", store.rates.toString()).replace("__COMPANY__", store.companyName);
    }

    static final String H5 = """
            <!DOCTYPE html>
            <html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width,initial-scale=1">
            <title>Driver</title></head>
            <body><!-- H5 pages of the back-end stand-in; placeholder documents, not the operator's real texts -->
            <h2 id="title"></h2><div id="body"></div>
            <script>
            var rates = __RATES__;
            var pages = {
              agreement: ["用户协议", "<p>Placeholder user agreement of __COMPANY__ (served by the back-end stand-in).</p>"],
              recording: ["隐私政策", "<p>Placeholder privacy policy: trips may be recorded for safety (back-end stand-in).</p>"],
              insurance: ["保险", "<p>Placeholder insurance notes: each order carries a fee of " + rates.insureFee + " yuan.</p>"],
              setting: ["设置", "<p>Placeholder settings page.</p>"],
              about: ["关于", "<p>Placeholder about page.</p>"],
              conceal: ["隐私", "<p>Placeholder privacy page.</p>"],
              chargeRule: ["计费规则", "<ul><li>Start fee " + rates.startFee + " yuan, covers " + rates.startKm + " km and "
                + rates.startMinutes + " min</li><li>Beyond that " + rates.perKm + " yuan/km and " + rates.perMinute
                + " yuan/min</li><li>Waiting: " + rates.freeWaitMinutes + " min free, then " + rates.waitPerMinute
                + " yuan/min</li><li>Minimum charge " + rates.minConsumeFee + " yuan</li></ul>"]
            };
            function show() {
              var h = location.hash.replace(/^#\\/?/, ""), route = h.split("?")[0], q = h.split("?")[1] || "";
              var p = pages[route] || ["页面不存在", "<p>Unknown page: " + route + "</p>"];
              document.getElementById("title").textContent = p[0];
              document.getElementById("body").innerHTML = p[1] + (route === "chargeRule" && q ? "<p>(" + q + ")</p>" : "");
            }
            window.onhashchange = show; show();
            </script></body></html>
            """;

    // ---------------------------------------------------------------- plumbing

    static void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json;charset=utf-8", Store.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
