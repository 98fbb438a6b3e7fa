// Stand-in for the app's back-end (not the app's code, not its real server): the state and rules
// behind the stand-in's HTTP API and socket pushes, i.e. accounts, tokens, drivers, orders, fees,
// bills, leaves, notices and uploaded files, seeded from stubs/server/seed.json.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.Message;
import com.travel.edriver.protobuf.GroupOrder;
import com.travel.edriver.protobuf.NewOrder;
import com.travel.edriver.protobuf.OrderCancel;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** All state of the stand-in. Callers hold the Store's monitor around every operation. */
public final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** An envelope failure: {code, message}. */
    public static final class Fail extends RuntimeException {
        public final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    public static final class Driver {
        public int id; public String mobile, password, name, avatar = "", deviceCode = "", promotionCode = "";
        int star, integral, jobType; Integer invitedBy; String ampTId, licenseBeginTime;
        public double balance; public int workStatus = 10; public String lat, lon, address, token;
        String wechatQrcodeUrl = "", alipayQrcodeUrl = "";
        final transient List<long[]> sessions = new ArrayList<>(); // online spans {start, end or 0}
    }

    /** Field names are those of the app's UserOrderBean; transient fields stay on the server. */
    public static final class Order {
        public String orderId, bookTime, createTime, updateTime, endTime, groupId, remark;
        String startLat, startLon, startLocation, bootEndLat, bootEndLon, bootEndLocation, endLat, endLon, endLocation;
        public Integer driverId; String driverName, driverMobile, userId, userName, userMobile, userAvatar = "";
        public int status = 1; int orderSource = 1, isCall, isGroup, isFirst, isBook, isInsure = 1;
        Integer orderCompanyId, trid; String orderCompanyName;
        public Fee orderFee; Double actTotalFee, totalFee, drivingMileage, payAmount, orderAmount;
        public transient Integer offeredTo; transient int offerNo, identity = 1;
        final transient Set<Integer> refused = new HashSet<>();
        transient long updatedAt, arriveStartAt, serviceStartAt, waitStartAt, pickupWaitMs, midwayWaitMs, settledAt;
        public final transient List<double[]> track = new ArrayList<>();
        public final transient List<String> sounds = new ArrayList<>();
        transient String couponNo, cancelReason; transient double couponFee, km; transient int driveMin, waitMin;
    }

    /** Field names are those of the app's SettlementBean. */
    public static final class Fee {
        public double actTotalFee, couponFee, drivingFee, startFee, drivingMileage, drivingTimeFee, fenceFee,
                firstCouponFee, insureFee, insureQuota, minConsumeFee, otherFee, percentageFee, remoteFee, roadFee,
                standardTotalFee, startCouponFee, totalFee, upMultiple, upMultipleFee, waitFee;
        public String bootEndLocation, couponNo, createTime, orderId;
        public int drivingTime, waitTime, orderDistance, serviceTime, payWay;
    }

    public static final class Bill {
        public int id, companyId, driverId, status, type; public double amount, balanceAmount, beforeBalance;
        public String billSn, createTime, driverName, operator = "system", orderId = "", remark;
        transient long at;
    }

    public static final class Leave {
        public int id, companyId, driverId, leaveTime, status = 1;
        public String approveTime, createTime, driverName, leaveBeginTime, leaveEndTime, reason, remark = "";
    }

    public final JsonObject seed, rates, cfg, version;
    final String aesKey, companyName, baseUrl;
    final int companyId, socketPort;
    public final Map<Integer, Driver> drivers = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<Bill> bills = new ArrayList<>();
    public final List<Leave> leaves = new ArrayList<>();
    final Map<String, String> couponUsedBy = new HashMap<>();
    final Map<String, Object[]> uploadTokens = new HashMap<>(); // token -> {key, deadline ms}
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, Map<Integer, List<JsonObject>>> tracks = new HashMap<>(); // tid -> trid -> points
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-offer-timer"); t.setDaemon(true); return t; });
    long nextOrder = 10001, nextGroup = 50001; int nextBill = 1, nextLeave = 1, nextTrid = 300001;
    long clockOffset;
    SocketHub hub;

    Store(String seedJson, String baseUrl, int socketPort) {
        this.seed = JsonParser.parseString(seedJson).getAsJsonObject();
        this.baseUrl = baseUrl; this.socketPort = socketPort;
        rates = seed.getAsJsonObject("rates"); cfg = seed.getAsJsonObject("config"); version = seed.getAsJsonObject("version");
        aesKey = seed.get("aesKey").getAsString();
        companyId = seed.getAsJsonObject("company").get("id").getAsInt();
        companyName = seed.getAsJsonObject("company").get("name").getAsString();
        for (JsonElement e : seed.getAsJsonArray("drivers")) { Driver d = GSON.fromJson(e, Driver.class); drivers.put(d.id, d); }
        for (JsonElement e : seed.getAsJsonArray("hallOrders")) newOrder(GSON.fromJson(e, Order.class));
    }

    // ---------------------------------------------------------------- helpers

    /** The stand-in's clock; tests move it on with {@link #advance}. */
    public long now() { return System.currentTimeMillis() + clockOffset; }
    public synchronized void advance(long ms) { clockOffset += ms; }
    String fmt(long ms) { return TIME.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault())); }
    long parseTime(String s) { return LocalDateTime.parse(s, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(); }
    static double r2(double v) { return Math.round(v * 100) / 100.0; }
    double rate(String name) { return rates.get(name).getAsDouble(); }
    static Fail fail(String message) { return new Fail(400, message); }

    static String str(JsonObject b, String name) {
        JsonElement e = b == null ? null : b.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Double num(String s) {
        try { return s == null ? null : Double.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    /** Haversine distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double pathMetres(List<double[]> pts) {
        double m = 0;
        for (int i = 1; i < pts.size(); i++) m += metres(pts.get(i - 1)[0], pts.get(i - 1)[1], pts.get(i)[0], pts.get(i)[1]);
        return m;
    }

    public static Map<String, Object> page(List<?> all, int page, int size) {
        page = Math.max(page, 1); size = size <= 0 ? 20 : size;
        int total = all.size(), pages = (total + size - 1) / size, from = Math.min((page - 1) * size, total);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", all.subList(from, Math.min(from + size, total)));
        m.put("firstPage", page == 1); m.put("lastPage", page >= pages); m.put("pageNumber", page);
        m.put("pageSize", size); m.put("total", total); m.put("totalPage", pages);
        return m;
    }

    static Map<String, Object> page(List<?> all, JsonObject b) {
        Double p = num(str(b, "page")), s = num(str(b, "pageSize"));
        return page(all, p == null ? 1 : p.intValue(), s == null ? 20 : s.intValue());
    }

    /** The password scheme of the app's AESUtil: AES/ECB/PKCS5, key zero-padded to 16/24/32 bytes, Base64. */
    String decrypt(String b64) {
        try {
            byte[] raw = aesKey.getBytes(StandardCharsets.UTF_8);
            int size = raw.length <= 16 ? 16 : raw.length <= 24 ? 24 : 32;
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(raw, size), "AES"));
            return new String(c.doFinal(Base64.getDecoder().decode(b64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public Driver driver(String idOrMobile) {
        for (Driver d : drivers.values()) if (String.valueOf(d.id).equals(idOrMobile) || d.mobile.equals(idOrMobile)) return d;
        throw fail("no such driver: " + idOrMobile);
    }

    public Driver byToken(String token) {
        Integer id = token == null ? null : tokenOwner(token);
        return id == null ? null : drivers.get(id);
    }

    Integer tokenOwner(String token) {
        for (Driver d : drivers.values()) if (token.equals(d.token)) return d.id;
        return null;
    }

    public Order order(String id) {
        Order o = id == null ? null : orders.get(id.trim());
        if (o == null) throw fail("订单不存在");
        return o;
    }

    Order own(Driver d, String id) {
        Order o = order(id);
        if (!Objects.equals(o.driverId, d.id)) throw fail("不是您的订单");
        return o;
    }

    Order active(Driver d) {
        for (Order o : orders.values()) if (Objects.equals(o.driverId, d.id) && o.status >= 3 && o.status <= 8) return o;
        return null;
    }

    Order offered(Driver d) {
        for (Order o : orders.values()) if (o.status == 2 && Objects.equals(o.offeredTo, d.id)) return o;
        return null;
    }

    Order newOrder(Order o) {
        o.orderId = String.valueOf(nextOrder++);
        o.createTime = o.updateTime = fmt(now()); o.updatedAt = now();
        if (o.bookTime == null) o.bookTime = o.createTime;
        o.orderCompanyId = companyId; o.orderCompanyName = companyName;
        if (o.userId == null) o.userId = "u" + o.userMobile;
        orders.put(o.orderId, o);
        return o;
    }

    void touch(Order o) { o.updatedAt = now(); o.updateTime = fmt(o.updatedAt); }

    void setWork(Driver d, int status) {
        long now = now();
        if (d.workStatus == 10 && status != 10) d.sessions.add(new long[] {now, 0});
        if (d.workStatus != 10 && status == 10 && !d.sessions.isEmpty()) d.sessions.get(d.sessions.size() - 1)[1] = now;
        d.workStatus = status;
    }

    boolean push(int driverId, int cmd, Message body) { return hub != null && hub.push(driverId, cmd, body); }

    /** cmd 6 to every listening driver: the set of hall orders changed. */
    void hallChanged() {
        for (Driver d : drivers.values()) if (d.workStatus == 1) push(d.id, 6, null);
    }

    /** The order as the app's UserOrderBean, with the per-request fields filled in. */
    public JsonObject view(Order o, Driver me, Double lat, Double lon) {
        JsonObject j = GSON.toJsonTree(o).getAsJsonObject();
        Double sLat = num(o.startLat), sLon = num(o.startLon);
        if (lat != null && lon != null && sLat != null && sLon != null)
            j.addProperty("orderDistance", String.format("%.2f", metres(lat, lon, sLat, sLon) / 1000));
        if (me != null) j.addProperty("driverWorkStatus", me.workStatus);
        long now = now();
        if (o.status == 5) j.addProperty("waitingTimeSecond", (now - o.arriveStartAt) / 1000);
        if (o.status == 6 || o.status == 7)
            j.addProperty("waitingTimeSecond", (o.midwayWaitMs + (o.status == 7 ? now - o.waitStartAt : 0)) / 1000);
        return j;
    }

    // ---------------------------------------------------------------- session

    public Map<String, String> login(JsonObject b) {
        String user = str(b, "userName") != null ? str(b, "userName") : str(b, "phone");
        String device = str(b, "deviceCode") != null ? str(b, "deviceCode") : str(b, "deviceId");
        String pwd = str(b, "password");
        Driver d = drivers.values().stream().filter(x -> x.mobile.equals(user)).findFirst().orElse(null);
        if (d == null || pwd == null || !d.password.equals(decrypt(pwd))) throw fail("账号或密码错误");
        if (device != null && !device.isEmpty()) {
            if (d.deviceCode.isEmpty()) d.deviceCode = device;
            else if (!d.deviceCode.equals(device)) throw fail("该账号已绑定其他设备");
        }
        if (d.token != null && hub != null) hub.kick(d.id, d.token);
        d.token = UUID.randomUUID().toString().replace("-", "");
        return Map.of("token", d.token);
    }

    public Object logout(Driver d) {
        if (hub != null) hub.unbind(d.id);
        d.token = null;
        Order off = offered(d);
        if (off != null) refuseOffer(off, d);
        if (active(d) == null) setWork(d, 10);
        return null;
    }

    public Object modifyPwd(Driver d, JsonObject b) {
        if (!d.password.equals(decrypt(str(b, "originPwd")))) throw fail("原密码错误");
        String pwd = decrypt(str(b, "newPwd"));
        if (pwd == null || pwd.isEmpty()) throw fail("新密码不能为空");
        d.password = pwd;
        if (hub != null) hub.unbind(d.id);
        d.token = null;
        return null;
    }

    public Map<String, Object> config(Driver d) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : cfg.keySet()) m.put(k, cfg.get(k));
        m.put("ampTId", d.ampTId); m.put("ampTrId", "");
        m.put("balance", String.format("%.2f", d.balance)); m.put("driverName", d.name); m.put("userName", d.mobile);
        m.put("noticeId", notices().stream().findFirst().map(n -> n.get("id").getAsInt()).orElse(0));
        m.put("resourcesUrl", baseUrl + "/files/"); m.put("socketUrl", "127.0.0.1"); m.put("socketPort", String.valueOf(socketPort));
        m.put("versionInt", version.get("versionInt").getAsInt());
        m.put("driverWorkStatus", d.workStatus); m.put("workStatus", d.workStatus);
        m.put("wechatQrcodeUrl", d.wechatQrcodeUrl); m.put("alipayQrcodeUrl", d.alipayQrcodeUrl);
        m.put("companyId", companyId); m.put("avatar", d.avatar); m.put("falconTid", Integer.valueOf(d.ampTId)); m.put("star", d.star);
        m.put("isDebug", 0); m.put("h5Url", baseUrl + "/h5");
        return m;
    }

    public String apkPath() { return "/apk/" + version.get("name").getAsString() + "-" + version.get("version").getAsString() + ".apk"; }

    public JsonObject version(int apkSize) {
        JsonObject v = version.deepCopy();
        v.addProperty("downloadUrl", baseUrl + apkPath());
        v.addProperty("fileSize", String.format("%.1fKB", apkSize / 1024.0));
        return v;
    }

    // ---------------------------------------------------------------- driver presence

    public Object online(Driver d, JsonObject b) {
        Double lat = num(str(b, "latitude")), lon = num(str(b, "longitude"));
        if (lat == null || lon == null) throw fail("定位失败，无法上线");
        location(d, b);
        if (d.workStatus == 10) setWork(d, 1);
        return null;
    }

    public Object rest(Driver d) {
        if (active(d) != null) throw fail("您有进行中的订单，不能下线");
        Order off = offered(d);
        if (off != null) refuseOffer(off, d);
        setWork(d, 10);
        return null;
    }

    public Object location(Driver d, JsonObject b) {
        Double lat = num(str(b, "latitude")), lon = num(str(b, "longitude"));
        if (lat != null && lon != null) { d.lat = str(b, "latitude"); d.lon = str(b, "longitude"); d.address = str(b, "address"); }
        return null;
    }

    public Map<String, Object> onlineDrivers(Driver me) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Driver d : drivers.values()) {
            if (d.id == me.id || d.workStatus == 10 || d.lat == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("avatar", d.avatar); m.put("driverId", d.id); m.put("falconTid", d.ampTId); m.put("licenseBeginTime", d.licenseBeginTime);
            m.put("mobile", d.mobile); m.put("nickName", d.name); m.put("realName", d.name); m.put("jobType", d.jobType);
            m.put("orderSum", orders.values().stream().filter(o -> o.status == 9 && Objects.equals(o.driverId, d.id)).count());
            m.put("star", d.star); m.put("workStatus", d.workStatus); m.put("latitude", d.lat); m.put("longitude", d.lon);
            list.add(m);
        }
        return page(list, 1, 20);
    }

    public Map<String, Object> nearDrivers(Driver me, JsonObject b) {
        Double lat = num(str(b, "latitude")), lon = num(str(b, "longitude"));
        if (lat == null || lon == null) { lat = num(me.lat); lon = num(me.lon); }
        if (lat == null || lon == null) throw fail("定位失败");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Driver d : drivers.values()) {
            if (d.id == me.id || d.workStatus == 10 || d.lat == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("avatar", d.avatar); m.put("companyName", companyName);
            m.put("driverDistance", (float) Math.round(metres(lat, lon, num(d.lat), num(d.lon))));
            m.put("driverId", d.id); m.put("latitude", d.lat); m.put("longitude", d.lon); m.put("driverName", d.name);
            m.put("mobile", d.mobile); m.put("driverStatus", d.workStatus); m.put("star", d.star);
            list.add(m);
        }
        list.sort(Comparator.comparingDouble(m -> (Float) m.get("driverDistance")));
        return page(list, 1, 20);
    }

    double income(Driver d, long from, long to) {
        return r2(orders.values().stream().filter(o -> o.status == 9 && Objects.equals(o.driverId, d.id)
                && o.settledAt >= from && o.settledAt < to).mapToDouble(o -> o.actTotalFee).sum());
    }

    long dayStart(int daysAgo) {
        return LocalDate.ofInstant(Instant.ofEpochMilli(now()), ZoneId.systemDefault()).minusDays(daysAgo)
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public Map<String, Object> driverInfo(Driver d) {
        long today = dayStart(0), now = now();
        long month = LocalDate.ofInstant(Instant.ofEpochMilli(now), ZoneId.systemDefault()).withDayOfMonth(1)
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long onlineMs = 0;
        for (long[] s : d.sessions) onlineMs += Math.max(0, (s[1] == 0 ? now : s[1]) - Math.max(s[0], month));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("balance", r2(d.balance)); m.put("integral", d.integral); m.put("name", d.name);
        m.put("onLineLength", onlineMs / 3_600_000); m.put("star", d.star);
        m.put("todayIncome", income(d, today, Long.MAX_VALUE)); m.put("yesterdayIncome", income(d, dayStart(1), today));
        m.put("todayOrder", orders.values().stream().filter(o -> o.status == 9 && Objects.equals(o.driverId, d.id) && o.settledAt >= today).count());
        m.put("workStatus", d.workStatus); m.put("promotionCode", d.promotionCode);
        return m;
    }

    public Map<String, Object> statistics(Driver d, JsonObject b) {
        String begin = str(b, "begin"), end = str(b, "end");
        long from, to;
        if (begin != null && !begin.isEmpty() && end != null && !end.isEmpty()) {
            from = begin.length() == 10 ? parseTime(begin + " 00:00:00") : parseTime(begin);
            to = end.length() == 10 ? parseTime(end + " 00:00:00") + 86_400_000 : parseTime(end);
        } else {
            Double t = num(str(b, "type"));
            LocalDate today = LocalDate.ofInstant(Instant.ofEpochMilli(now()), ZoneId.systemDefault());
            LocalDate start = switch (t == null ? 1 : t.intValue()) {
                case 2 -> today.minusDays(1);
                case 3 -> today.withDayOfMonth(1);
                case 4 -> today.withDayOfYear(1);
                default -> today;
            };
            from = start.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            to = t != null && t.intValue() == 2 ? dayStart(0) : Long.MAX_VALUE;
        }
        final long f = from, e = to;
        long finished = orders.values().stream().filter(o -> o.status == 9 && Objects.equals(o.driverId, d.id) && o.settledAt >= f && o.settledAt < e).count();
        long cancelled = orders.values().stream().filter(o -> o.status == 10 && Objects.equals(o.driverId, d.id) && o.updatedAt >= f && o.updatedAt < e).count();
        long invited = drivers.values().stream().filter(x -> Objects.equals(x.invitedBy, d.id)).count();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderSerialNumber", String.valueOf(finished + cancelled));
        m.put("incomeSerialNumber", String.format("%.2f", income(d, from, to)));
        m.put("finishNumber", finished); m.put("cancelNumber", cancelled); m.put("recommendNumber", invited);
        m.put("inviteReward", r2(invited * rate("inviteReward")));
        return m;
    }

    // ---------------------------------------------------------------- dispatch

    /** Offers a hall order to the nearest listening, socket-bound driver who has not refused it (cmd 3). */
    public Driver offer(Order o) {
        Driver best = null; double bestM = Double.MAX_VALUE;
        Double sLat = num(o.startLat), sLon = num(o.startLon);
        for (Driver d : drivers.values()) {
            if (d.workStatus != 1 || d.lat == null || o.refused.contains(d.id) || hub == null || !hub.isBound(d.id, d.token)) continue;
            double m = metres(sLat, sLon, num(d.lat), num(d.lon));
            if (m < bestM) { bestM = m; best = d; }
        }
        if (best == null) return null;
        o.status = 2; o.offeredTo = best.id; touch(o);
        setWork(best, 2);
        int no = ++o.offerNo; Driver d = best;
        push(d.id, 3, NewOrder.NewOrderRequest.newBuilder().setOrderId(Long.parseLong(o.orderId))
                .setOrderStatus(o.isGroup == 1 ? 2 : 1).build());
        long wait = cfg.get("acceptTimeout").getAsLong() + 10;
        timer.schedule(() -> { synchronized (this) { if (o.status == 2 && o.offerNo == no) refuseOffer(o, d); } }, wait, TimeUnit.SECONDS);
        return best;
    }

    /** The offered driver declines (refuseOrder, cmd 4 with result 2, or the offer timed out): try the next one. */
    void refuseOffer(Order o, Driver d) {
        o.status = 1; o.offeredTo = null; o.offerNo++; o.refused.add(d.id); touch(o);
        if (d.workStatus == 2) setWork(d, 1);
        if (offer(o) == null) hallChanged();
    }

    /** cmd 4 from a driver: only a refusal (2) changes anything; 1 means the app shows the offer. */
    public synchronized void offerAnswer(int driverId, long orderId, int result) {
        Order o = orders.get(String.valueOf(orderId));
        if (result == 2 && o != null && o.status == 2 && Objects.equals(o.offeredTo, driverId)) refuseOffer(o, drivers.get(driverId));
    }

    public Map<String, Object> hall(Driver d, JsonObject b) {
        Double lat = num(str(b, "latitude")), lon = num(str(b, "longitude"));
        List<JsonObject> list = new ArrayList<>();
        for (Order o : orders.values()) if (o.status == 1) list.add(view(o, d, lat, lon));
        list.sort(Comparator.comparingDouble(j -> j.has("orderDistance") ? j.get("orderDistance").getAsDouble() : 0));
        return page(list, 1, 20);
    }

    /** acceptOrderInHall (hall order or one offered to the caller) and driverReceived (offered only). */
    public JsonObject accept(Driver d, String id, boolean fromHall) {
        Order o = order(id);
        if (Objects.equals(o.driverId, d.id) && o.status >= 3 && o.status != 10) return view(o, d, null, null);
        if (o.status == 10) throw new Fail(1102, "订单已取消");
        if (o.status >= 3 || o.status == 2 && !Objects.equals(o.offeredTo, d.id)) throw new Fail(1101, "已被其他司机接单");
        if (o.status == 1 && !fromHall) throw new Fail(1100, "订单已超时");
        if (d.workStatus != 1 && d.workStatus != 2 || active(d) != null) throw new Fail(1100, "当前状态不能接单");
        boolean wasHall = o.status == 1;
        Order off = offered(d);
        if (off != null && off != o) refuseOffer(off, d);
        o.status = 3; o.offeredTo = null; o.offerNo++; o.driverId = d.id; o.driverName = d.name; o.driverMobile = d.mobile;
        touch(o); setWork(d, 3);
        if (wasHall) hallChanged();
        if (o.groupId != null && o.identity != 2)
            push(d.id, 10, GroupOrder.GroupOrderRequest.newBuilder().setOrderId(Long.parseLong(o.orderId))
                    .setGroupId(Long.parseLong(o.groupId)).build());
        return view(o, d, null, null);
    }

    public Object refuse(Driver d, String id) {
        Order o = order(id);
        if (o.status == 2 && Objects.equals(o.offeredTo, d.id)) refuseOffer(o, d);
        else if (d.workStatus == 2 && offered(d) == null) setWork(d, 1);
        return null;
    }

    public JsonObject addOrder(Driver d, JsonObject b) {
        if (num(str(b, "startLat")) == null || num(str(b, "startLon")) == null) throw fail("未获取到起点位置");
        if (active(d) != null || offered(d) != null) throw fail("您有未完成的订单");
        Order o = new Order();
        o.startLat = str(b, "startLat"); o.startLon = str(b, "startLon"); o.startLocation = str(b, "startLocation");
        o.bootEndLat = str(b, "bootEndLat"); o.bootEndLon = str(b, "bootEndLon"); o.bootEndLocation = str(b, "bootEndLocation");
        o.userMobile = str(b, "userMobile"); o.userName = o.userMobile; o.bookTime = str(b, "bookTime");
        o.orderSource = 3; o.status = 3; o.driverId = d.id; o.driverName = d.name; o.driverMobile = d.mobile;
        newOrder(o);
        setWork(d, 3);
        return view(o, d, null, null);
    }

    // ---------------------------------------------------------------- the trip

    /** One trip step (driverGotoStart 4 ... driverFinished 9); a repeat of the step the order is in succeeds. */
    public Object step(Driver d, JsonObject b, int to) {
        Order o = own(d, str(b, "orderId"));
        int from = o.status;
        long now = now();
        if (from != to) {
            boolean ok = switch (to) {
                case 4 -> from == 3;
                case 5 -> from == 4;
                case 6 -> from == 5 || from == 7;
                case 7, 8 -> from == 6;
                case 9 -> from == 8;
                default -> false;
            };
            if (!ok) throw fail("订单当前状态(" + from + ")不能变为" + to);
            if (to == 5) o.arriveStartAt = now;
            if (to == 6 && from == 5) { o.pickupWaitMs = now - o.arriveStartAt; o.serviceStartAt = now; o.trid = nextTrid++; }
            if (to == 6 && from == 7) o.midwayWaitMs += now - o.waitStartAt;
            if (to == 7) o.waitStartAt = now;
            if (to == 8) arrive(o, str(b, "latitude"), str(b, "longitude"), now);
            if (to == 9) settle(o, d, now);
            o.status = to; touch(o);
        }
        return to == 6 ? o.trid : to == 8 ? o.orderFee : null;
    }

    /** 6 -> 8: the end point is the one sent, else the destination; the fee is frozen. */
    void arrive(Order o, String lat, String lon, long now) {
        boolean sent = num(lat) != null && num(lon) != null;
        o.endLat = sent ? lat : o.bootEndLat;
        o.endLon = sent ? lon : o.bootEndLon;
        o.endLocation = o.bootEndLocation != null ? o.bootEndLocation : o.endLat + "," + o.endLon;
        o.endTime = fmt(now);
        List<double[]> path = route(o);
        if (num(o.endLat) != null && num(o.endLon) != null) path.add(new double[] {num(o.endLat), num(o.endLon)});
        o.km = pathMetres(path) / 1000;
        o.driveMin = (int) ((now - o.serviceStartAt - o.midwayWaitMs) / 60000);
        o.waitMin = (int) ((o.pickupWaitMs + o.midwayWaitMs) / 60000);
        priceFrozen(o);
    }

    List<double[]> route(Order o) {
        List<double[]> path = new ArrayList<>();
        path.add(new double[] {num(o.startLat), num(o.startLon)});
        path.addAll(o.track);
        return path;
    }

    void priceFrozen(Order o) {
        o.orderFee = fee(o, o.km, o.driveMin, o.waitMin);
        o.actTotalFee = o.orderFee.actTotalFee; o.totalFee = o.orderFee.totalFee; o.orderAmount = o.orderFee.totalFee;
        o.drivingMileage = o.orderFee.drivingMileage;
    }

    /** The fee rule, rates from seed.json: start fee covering startKm and startMinutes, then per km, per minute, wait. */
    Fee fee(Order o, double km, int driveMin, int waitMin) {
        Fee f = new Fee();
        f.orderId = o.orderId; f.createTime = o.createTime; f.bootEndLocation = o.bootEndLocation;
        f.drivingMileage = r2(km); f.drivingTime = driveMin; f.waitTime = waitMin;
        f.orderDistance = (int) Math.round(km * 1000); f.serviceTime = driveMin + waitMin;
        f.startFee = rate("startFee");
        f.drivingFee = r2(Math.max(0, km - rate("startKm")) * rate("perKm"));
        f.drivingTimeFee = r2(Math.max(0, driveMin - rate("startMinutes")) * rate("perMinute"));
        f.waitFee = r2(Math.max(0, waitMin - rate("freeWaitMinutes")) * rate("waitPerMinute"));
        f.standardTotalFee = r2(f.startFee + f.drivingFee + f.drivingTimeFee + f.waitFee + f.fenceFee + f.remoteFee);
        f.upMultiple = rate("upMultiple");
        f.upMultipleFee = r2(f.standardTotalFee * (f.upMultiple - 1));
        f.totalFee = r2(f.standardTotalFee + f.upMultipleFee);
        f.couponNo = o.couponNo; f.couponFee = o.couponFee;
        f.minConsumeFee = rate("minConsumeFee");
        f.actTotalFee = r2(Math.max(f.totalFee - f.couponFee - f.firstCouponFee - f.startCouponFee, f.minConsumeFee));
        f.percentageFee = r2(f.actTotalFee * rate("percentage"));
        f.insureFee = rate("insureFee");
        return f;
    }

    public Fee currentFee(Driver d, String id) {
        Order o = own(d, id);
        if (o.status == 8 || o.status == 9) return o.orderFee;
        if (o.status < 5 || o.status > 7) throw fail("订单未在服务中");
        long now = now();
        long open = o.status == 7 ? now - o.waitStartAt : 0;
        if (o.status == 5) return fee(o, 0, 0, (int) ((now - o.arriveStartAt) / 60000));
        return fee(o, pathMetres(route(o)) / 1000, (int) ((now - o.serviceStartAt - o.midwayWaitMs - open) / 60000),
                (int) ((o.pickupWaitMs + o.midwayWaitMs + open) / 60000));
    }

    void settle(Order o, Driver d, long now) {
        o.settledAt = now; o.payAmount = o.actTotalFee;
        Fee f = o.orderFee;
        bill(d, 4, -f.percentageFee, o.orderId, "订单" + o.orderId + "信息费", 1);
        if (f.insureFee > 0) bill(d, 5, -f.insureFee, o.orderId, "订单" + o.orderId + "保险费", 1);
        if (f.couponFee > 0) bill(d, 8, f.couponFee, o.orderId, "订单" + o.orderId + "优惠券" + f.couponNo, 1);
        setWork(d, 1);
    }

    public Fee coupon(Driver d, JsonObject b) {
        Order o = own(d, str(b, "orderId"));
        String code = str(b, "couponCode");
        if (o.status != 8) throw fail("订单未到达目的地，不能使用优惠券");
        if (code != null && code.equals(o.couponNo)) return o.orderFee;
        JsonObject c = null;
        for (JsonElement e : seed.getAsJsonArray("coupons")) if (e.getAsJsonObject().get("code").getAsString().equals(code)) c = e.getAsJsonObject();
        if (c == null || parseTime(c.get("validUntil").getAsString()) < now()) throw fail("优惠券无效");
        if (couponUsedBy.containsKey(code)) throw fail("优惠券已被使用");
        if (o.couponNo != null) couponUsedBy.remove(o.couponNo);
        couponUsedBy.put(code, o.orderId);
        o.couponNo = code; o.couponFee = c.get("fee").getAsDouble();
        priceFrozen(o);
        return o.orderFee;
    }

    public Object endLocation(Driver d, JsonObject b) {
        Order o = own(d, str(b, "orderId"));
        if (o.status < 3 || o.status > 7) throw fail("订单当前状态不能修改目的地");
        if (num(str(b, "latitude")) == null || num(str(b, "longitude")) == null) throw fail("目的地无效");
        o.bootEndLat = str(b, "latitude"); o.bootEndLon = str(b, "longitude");
        if (o.bootEndLocation == null) o.bootEndLocation = o.bootEndLat + "," + o.bootEndLon;
        touch(o);
        return null;
    }

    public Object cancelByDriver(Driver d, JsonObject b) {
        Order o = own(d, str(b, "orderId"));
        if (o.status == 10) return null;
        if (o.status < 3 || o.status > 5) throw fail("订单当前状态不能取消");
        o.status = 10; o.cancelReason = str(b, "cancelReason"); o.remark = o.cancelReason; o.endTime = fmt(now()); touch(o);
        setWork(d, 1);
        return null;
    }

    public Object transfer(Driver d, String id) {
        Order o = order(id);
        if (o.status == 1 && o.refused.contains(d.id) || o.status == 2 && !Objects.equals(o.offeredTo, d.id)) return null;
        if (!Objects.equals(o.driverId, d.id)) throw fail("不是您的订单");
        if (o.status < 3 || o.status > 5) throw fail("订单当前状态不能转单");
        o.status = 1; o.driverId = null; o.driverName = null; o.driverMobile = null; o.refused.add(d.id); touch(o);
        setWork(d, 1);
        if (offer(o) == null) hallChanged();
        return null;
    }

    public JsonObject additional(Driver d, String id) {
        Order o = own(d, id);
        if (o.status < 3 || o.status > 7) throw fail("订单当前状态不能追单");
        if (o.groupId == null) { o.groupId = String.valueOf(nextGroup++); o.isGroup = 1; o.identity = 2; }
        Order s = new Order();
        s.startLat = o.startLat; s.startLon = o.startLon; s.startLocation = o.startLocation;
        s.bootEndLat = o.bootEndLat; s.bootEndLon = o.bootEndLon; s.bootEndLocation = o.bootEndLocation;
        s.userId = o.userId; s.userName = o.userName; s.userMobile = o.userMobile; s.orderSource = o.orderSource;
        s.groupId = o.groupId; s.isGroup = 1; s.refused.add(d.id);
        newOrder(s);
        touch(o);
        if (offer(s) == null) hallChanged();
        return view(o, d, null, null);
    }

    public Map<String, Object> sameOrderDrivers(String groupId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (!Objects.equals(o.groupId, groupId)) continue;
            Driver d = o.driverId == null ? null : drivers.get(o.driverId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("createTime", o.createTime); m.put("driverId", o.driverId); m.put("driverName", d == null ? "" : d.name);
            m.put("mobile", d == null ? "" : d.mobile); m.put("driverStatus", d == null ? null : d.workStatus);
            m.put("orderId", o.orderId); m.put("status", o.status); m.put("identity", o.identity);
            list.add(m);
        }
        return page(list, 1, 20);
    }

    public Object callUser(Driver d, String id) { own(d, id).isCall = 1; return null; }

    public JsonObject current(Driver d) {
        Order o = active(d);
        return o == null ? null : view(o, d, null, null);
    }

    public JsonObject info(Driver d, String id) {
        Order o = order(id);
        if (!Objects.equals(o.driverId, d.id) && !Objects.equals(o.offeredTo, d.id) && o.status != 1) throw fail("无权查看此订单");
        return view(o, d, num(d.lat), num(d.lon));
    }

    public JsonObject detail(Driver d, String id) { return view(own(d, id), d, null, null); }

    public Map<String, Object> myOrders(Driver d, JsonObject b, boolean unpaid) {
        List<JsonObject> list = new ArrayList<>();
        orders.values().stream().filter(o -> Objects.equals(o.driverId, d.id) && (unpaid ? o.status == 8 : o.status == 9 || o.status == 10))
                .sorted(Comparator.comparingLong((Order o) -> o.updatedAt).reversed()).forEach(o -> list.add(view(o, d, null, null)));
        return page(list, b);
    }

    public Object orderSound(Driver d, JsonObject b) {
        Order o = order(str(b, "orderId"));
        String url = str(b, "soundUrl");
        if (url == null || url.isEmpty()) throw fail("录音地址为空");
        if (!o.sounds.contains(url)) o.sounds.add(url);
        return null;
    }

    public Object trackPoints(Driver d, JsonObject b) {
        String tid = str(b, "tid");
        Double trid = num(str(b, "trid"));
        Order o = active(d);
        JsonArray pts = b == null || !b.has("points") || b.get("points").isJsonNull() ? new JsonArray() : b.getAsJsonArray("points");
        for (JsonElement e : pts) {
            JsonObject p = e.getAsJsonObject();
            String[] ll = String.valueOf(str(p, "location")).split(",");
            if (ll.length != 2 || num(ll[0]) == null || num(ll[1]) == null) continue;
            tracks.computeIfAbsent(String.valueOf(tid), k -> new HashMap<>())
                    .computeIfAbsent(trid == null ? 0 : trid.intValue(), k -> new ArrayList<>()).add(p);
            if (o != null && (o.status == 6 || o.status == 7)) o.track.add(new double[] {num(ll[1]), num(ll[0])});
        }
        return null;
    }

    // ---------------------------------------------------------------- money

    Bill bill(Driver d, int type, double amount, String orderId, String remark, int status) {
        Bill b = new Bill();
        b.id = nextBill++; b.billSn = "B" + (100000 + b.id); b.type = type; b.status = status; b.amount = r2(amount);
        b.companyId = companyId; b.driverId = d.id; b.driverName = d.name; b.orderId = orderId == null ? "" : orderId;
        b.remark = remark; b.at = now(); b.createTime = fmt(b.at);
        b.beforeBalance = r2(d.balance);
        if (status == 1) d.balance = r2(d.balance + amount);
        b.balanceAmount = r2(d.balance);
        bills.add(b);
        return b;
    }

    public Map<String, Object> bills(Driver d, JsonObject b) {
        List<Bill> mine = new ArrayList<>();
        for (int i = bills.size() - 1; i >= 0; i--) if (bills.get(i).driverId == d.id) mine.add(bills.get(i));
        return page(mine, b);
    }

    /** A pending recharge (bill status 2); nothing here ever pays it. */
    public Bill recharge(Driver d, String money, int type) {
        Double m = num(money);
        if (m == null || m <= 0) throw fail("充值金额无效");
        return bill(d, type, m, null, (type == 1 ? "支付宝" : "微信") + "充值" + money + "元", 2);
    }

    public Object payeeQr(Driver d, JsonObject b, boolean wechat) {
        String url = str(b, "fileUrl");
        if (url == null || url.isEmpty()) throw fail("收款码地址为空");
        if (wechat) d.wechatQrcodeUrl = url; else d.alipayQrcodeUrl = url;
        return null;
    }

    // ---------------------------------------------------------------- leaves and notices

    public Object saveLeave(Driver d, JsonObject b) {
        String begin = str(b, "leaveBeginTime"), end = str(b, "leaveEndTime"), reason = str(b, "reason");
        long from, to;
        try { from = parseTime(begin); to = parseTime(end); } catch (Exception e) { throw fail("请假时间格式错误"); }
        if (to <= from) throw fail("结束时间必须晚于开始时间");
        if (reason == null || reason.isBlank()) throw fail("请填写请假原因");
        Leave l = new Leave();
        l.id = nextLeave++; l.companyId = companyId; l.driverId = d.id; l.driverName = d.name; l.createTime = fmt(now());
        l.leaveBeginTime = begin; l.leaveEndTime = end; l.reason = reason; l.leaveTime = (int) ((to - from + 3_599_999) / 3_600_000);
        leaves.add(l);
        return null;
    }

    public Map<String, Object> leaves(Driver d, JsonObject b) {
        List<Leave> mine = new ArrayList<>();
        for (int i = leaves.size() - 1; i >= 0; i--) if (leaves.get(i).driverId == d.id) mine.add(leaves.get(i));
        return page(mine, b);
    }

    /** The drivers this driver invited, as the promotion records page ("我的推广战绩"). */
    public Map<String, Object> promotions(Driver d, JsonObject b) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Driver x : drivers.values())
            if (Objects.equals(x.invitedBy, d.id)) mine.add(Map.of("id", x.id, "companyId", companyId, "title", x.name, "status", 1));
        return page(mine, b);
    }

    public Object revokeLeave(Driver d, String id) {
        Leave l = leaves.stream().filter(x -> String.valueOf(x.id).equals(id) && x.driverId == d.id).findFirst()
                .orElseThrow(() -> fail("请假记录不存在"));
        if (l.status == 4) return null;
        if (l.status != 1) throw fail("只能撤回待审核的请假");
        l.status = 4;
        return null;
    }

    /** Published, still valid notices, newest first. */
    public List<JsonObject> notices() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            if (n.get("status").getAsInt() != 1 || parseTime(n.get("validTime").getAsString()) < now()) continue;
            n.addProperty("companyId", companyId);
            if (!n.has("createTime")) n.addProperty("createTime", n.get("publishTime").getAsString());
            list.add(n);
        }
        list.sort(Comparator.comparing((JsonObject n) -> n.get("publishTime").getAsString()).reversed());
        return list;
    }

    public JsonObject notice(String id) {
        return notices().stream().filter(n -> n.get("id").getAsString().equals(id)).findFirst().orElseThrow(() -> fail("公告不存在"));
    }

    // ---------------------------------------------------------------- uploads and tracks

    /** The body is the object key as sent: raw text, a JSON string, or an object with key/path/fileName. */
    public Map<String, String> uploadToken(String raw) {
        String key = raw == null ? "" : raw.trim();
        if (key.startsWith("\"") || key.startsWith("{")) {
            JsonElement e = JsonParser.parseString(key);
            key = e.isJsonPrimitive() ? e.getAsString()
                    : String.valueOf(Objects.requireNonNullElse(str(e.getAsJsonObject(), "key"),
                      Objects.requireNonNullElse(str(e.getAsJsonObject(), "path"), str(e.getAsJsonObject(), "fileName"))));
        }
        if (key.isEmpty() || key.equals("null")) throw fail("文件名为空");
        String token = "up-" + UUID.randomUUID().toString().replace("-", "");
        uploadTokens.put(token, new Object[] {key, now() + 3_600_000});
        return Map.of("path", baseUrl + "/files/", "token", token);
    }

    /** Stores an upload; returns its hash, or throws a Fail whose code is the HTTP status. */
    public String upload(String token, String key, byte[] file, String crc32) {
        if (token == null || key == null || file == null) throw new Fail(400, "token, key and file are required");
        Object[] t = uploadTokens.get(token);
        if (t == null || (long) t[1] < now()) throw new Fail(401, "invalid or expired upload token");
        if (!t[0].equals(key)) throw new Fail(403, "key does not match the token's scope");
        if (crc32 != null) {
            CRC32 c = new CRC32(); c.update(file);
            if (!String.valueOf(c.getValue()).equals(crc32.trim())) throw new Fail(406, "crc32 mismatch");
        }
        files.put(key, file);
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(file));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** AMap trsearch stand-in, answered from the points uploadTridPoints stored. */
    public Map<String, Object> trsearch(Map<String, String> q) {
        Map<String, Object> r = new LinkedHashMap<>();
        if (!cfg.get("ampKey").getAsString().equals(q.get("key"))) {
            r.put("errcode", 10001); r.put("errmsg", "INVALID_USER_KEY"); return r;
        }
        Double trid = num(q.get("trid")), start = num(q.get("starttime")), end = num(q.get("endtime"));
        Double pg = num(q.get("page")), size = num(q.get("pagesize"));
        List<Map<String, Object>> list = new ArrayList<>();
        // Only key, tid, trid, starttime, endtime, page and pagesize are read here, so points come
        // back exactly as uploadTridPoints stored them; unlike AMap's trsearch, no correction or
        // gap-filling (correction, recoup) is ever applied. A missing or unknown tid gives an
        // empty OK answer here, where AMap reports a parameter error for a missing tid.
        tracks.getOrDefault(String.valueOf(q.get("tid")), Map.of()).forEach((id, pts) -> {
            if (trid != null && trid.intValue() != id) return;
            List<JsonObject> in = pts.stream().filter(p -> {
                Double t = num(str(p, "locatetime"));
                return t == null || (start == null || t >= start) && (end == null || t <= end);
            }).toList();
            List<double[]> path = new ArrayList<>();
            for (JsonObject p : in) { String[] ll = str(p, "location").split(","); path.add(new double[] {num(ll[1]), num(ll[0])}); }
            Double t0 = in.isEmpty() ? null : num(str(in.get(0), "locatetime")), t1 = in.isEmpty() ? null : num(str(in.get(in.size() - 1), "locatetime"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("trid", id); m.put("trname", "trid-" + id); m.put("distance", (int) Math.round(pathMetres(path)));
            m.put("time", t0 == null || t1 == null ? 0 : (long) (t1 - t0)); m.put("counts", in.size()); m.put("points", in);
            list.add(m);
        });
        @SuppressWarnings("unchecked")
        List<Object> shown = (List<Object>) page(list, pg == null ? 1 : pg.intValue(), size == null ? 20 : size.intValue()).get("list");
        r.put("errcode", 10000); r.put("errmsg", "OK"); r.put("data", Map.of("counts", list.size(), "tracks", shown));
        return r;
    }

    // ---------------------------------------------------------------- the customer's side (control surface)

    Order customerOrder(Map<String, String> p) {
        if (num(p.get("lat")) == null || num(p.get("lon")) == null) throw fail("lat and lon are required");
        Order o = new Order();
        o.startLat = p.get("lat"); o.startLon = p.get("lon");
        o.startLocation = p.getOrDefault("start", p.get("lat") + "," + p.get("lon"));
        o.bootEndLat = p.get("endLat"); o.bootEndLon = p.get("endLon"); o.bootEndLocation = p.get("end");
        o.userMobile = p.getOrDefault("mobile", "13900000000"); o.userName = p.getOrDefault("name", "Customer");
        Double src = num(p.get("source"));
        o.orderSource = src == null ? 1 : src.intValue();
        return newOrder(o);
    }

    /** Places a customer order (or takes hall order orderId) and offers it to the nearest online driver. */
    public JsonObject dispatch(Map<String, String> p) {
        Order o = p.containsKey("orderId") ? order(p.get("orderId")) : customerOrder(p);
        if (o.status != 1) throw fail("order " + o.orderId + " is not in the hall (status " + o.status + ")");
        Driver d = offer(o);
        JsonObject j = view(o, null, null, null);
        if (d == null) {
            hallChanged();
            throw new Fail(404, "no listening driver bound to the socket; order " + o.orderId + " left in the hall");
        }
        j.addProperty("offeredTo", d.id);
        return j;
    }

    /** Cancels an order as the system (by=1) or the user (by=2); its driver gets cmd 7. */
    public JsonObject cancel(Map<String, String> p) {
        Order o = order(p.get("orderId"));
        if (o.status >= 9) throw fail("order " + o.orderId + " is already " + (o.status == 9 ? "settled" : "cancelled"));
        Double by = num(p.get("by"));
        Integer target = o.driverId != null ? o.driverId : o.offeredTo;
        boolean wasHall = o.status == 1;
        o.status = 10; o.offeredTo = null; o.offerNo++; o.cancelReason = by != null && by == 2 ? "用户取消" : "系统取消";
        o.endTime = fmt(now()); touch(o);
        if (target != null) {
            Driver d = drivers.get(target);
            if (d.workStatus == 2 || d.workStatus == 3) setWork(d, 1);
            push(d.id, 7, OrderCancel.OrderCancelRequest.newBuilder().setOrderId(Long.parseLong(o.orderId))
                    .setOrderStatus(by == null ? 1 : by.intValue()).build());
        }
        if (wasHall) hallChanged();
        return view(o, null, null, null);
    }

    /** Puts a new customer order, or an offered one (orderId), in the hall; listening drivers get cmd 6. */
    public JsonObject toHall(Map<String, String> p) {
        Order o = p.containsKey("orderId") ? order(p.get("orderId")) : customerOrder(p);
        if (o.status == 2) {
            Driver d = drivers.get(o.offeredTo);
            o.status = 1; o.offeredTo = null; o.offerNo++; touch(o);
            if (d.workStatus == 2) setWork(d, 1);
            push(d.id, 7, OrderCancel.OrderCancelRequest.newBuilder().setOrderId(Long.parseLong(o.orderId)).setOrderStatus(2).build());
        }
        if (o.status != 1) throw fail("order " + o.orderId + " has status " + o.status);
        hallChanged();
        return view(o, null, null, null);
    }

    /** Forces a driver offline (cmd 9) or logs them out, revoking the token (cmd 11). */
    public Map<String, Object> force(Map<String, String> p, boolean logout) {
        Driver d = driver(p.get("driver"));
        Order off = offered(d);
        if (off != null) refuseOffer(off, d);
        if (active(d) == null) setWork(d, 10);
        push(d.id, logout ? 11 : 9, null);
        if (logout) { d.token = null; hub.unbind(d.id); }
        return Map.of("driverId", d.id, "workStatus", d.workStatus);
    }

    /** The company issues a driver's promotion QR image: kept under /files/, its address answered as promotionCode. */
    public Map<String, Object> promotion(Map<String, String> p, byte[] image) {
        Driver d = driver(p.get("driver"));
        if (image.length == 0) throw new Fail(400, "the promotion image is the request body");
        String key = "promotion/" + d.id + ".png";
        files.put(key, image);
        d.promotionCode = baseUrl + "/files/" + key;
        return Map.of("driverId", d.id, "promotionCode", d.promotionCode);
    }

    public Map<String, Object> state() {
        List<Map<String, Object>> ds = new ArrayList<>();
        for (Driver d : drivers.values()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", d.id); m.put("mobile", d.mobile); m.put("name", d.name); m.put("workStatus", d.workStatus);
            m.put("lat", d.lat); m.put("lon", d.lon); m.put("loggedIn", d.token != null);
            m.put("socketBound", hub != null && hub.isBound(d.id, d.token)); m.put("balance", d.balance); m.put("deviceCode", d.deviceCode);
            ds.add(m);
        }
        List<Map<String, Object>> os = new ArrayList<>();
        for (Order o : orders.values()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderId", o.orderId); m.put("status", o.status); m.put("driverId", o.driverId); m.put("offeredTo", o.offeredTo);
            m.put("groupId", o.groupId); m.put("startLocation", o.startLocation); m.put("actTotalFee", o.actTotalFee); m.put("sounds", o.sounds);
            os.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("drivers", ds); m.put("orders", os); m.put("files", files.keySet());
        m.put("frames", hub == null ? List.of() : hub.frames().stream().map(Object::toString).toList());
        return m;
    }
}
