/*
 * Drives the app's data sources and HTTP helpers against a stub server that is started once for
 * the class. The tests cover login, a hall order taken through each status to its bills, leave
 * records, promotion records, JSON parsing, service creation and retry rules. Most tests first log
 * in through the login helper, which stores the returned user as the login screen does, so later
 * calls carry its token. The tests share the server's store: they put orders into it, advance its
 * clock and read its rates to compute expected fees. The last two tests build their own OkHttp
 * clients to check the interceptors in isolation.
 */
package com.zensator.api;

import static com.zensator.TestBackend.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zensator.TestBackend;
import com.zensator.baselib.bean.BillDetailBean;
import com.zensator.baselib.bean.BillDetailResponseBean;
import com.zensator.baselib.bean.LeaveBean;
import com.zensator.baselib.bean.LeaveResponseBean;
import com.zensator.baselib.bean.NearDriverRequest;
import com.zensator.baselib.bean.OrderInfoBean;
import com.zensator.baselib.bean.OrderStatusChangeRequest;
import com.zensator.baselib.bean.PromotionResponseBean;
import com.zensator.baselib.bean.SettlementBean;
import com.zensator.baselib.bean.UserInfoBean;
import com.zensator.baselib.bean.UserOrderBean;
import com.zensator.baselib.http.basic.BaseResponse;
import com.zensator.baselib.http.basic.RetrofitManager;
import com.zensator.baselib.http.interceptor.HttpInterceptor;
import com.zensator.baselib.http.interceptor.RetryIntercepter;
import com.zensator.baselib.http.service.AmapApiService;
import com.zensator.baselib.http.service.ApiService;
import com.zensator.baselib.utils.GsonUtil;
import com.zensator.config.AppPrefs;
import com.zensator.util.AESUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stub.server.StubServer;

/** The app's data sources against the back-end stand-in, called as the ViewModels call them. */
@RunWith(RobolectricTestRunner.class)
public class BackendFlowTest {
    /**
     * Shared by every test; its store holds the orders, the rates and a clock that the tests move
     * forward.
     */
    private static StubServer srv;

    @BeforeClass
    public static void startBackend() {
        srv = TestBackend.server();
    }

    /** LoginViewModel.login: AES password, then the user info stored whatever the answer. */
    private static BaseResponse<UserInfoBean> login(String password) throws InterruptedException {
        // Always uses the same account; only the password varies. The answer's data is stored even
        // when the login fails.
        BaseResponse<UserInfoBean> r = call(c -> new AppDataSource().login("13800000001",
                AESUtil.INSTANCE.Encrypt(password, "AES_KEY_PLACEHOLDER"), c));
        AppPrefs.Companion.setUserInfo(r.getData());
        return r;
    }

    @Test
    public void loginRightAndWrongAndNoToken() throws Exception {
        BaseResponse<UserInfoBean> wrong = login("driver999");
        assertEquals(400, wrong.getCode());
        assertEquals("账号或密码错误", wrong.getMessage());
        // Expected to be null because the helper stored the failed answer's data.
        assertNull(AppPrefs.Companion.getToken2());
        // no token stored: the protected call answers envelope code 401 (HTTP 200), which BaseViewModel turns into the logout
        assertEquals(401, call(c -> new AppDataSource().getConfigInfo(c)).getCode());

        // Same flow with the right password: the token is now set, and the same protected call
        // answers 200.
        assertEquals(200, login("driver123").getCode());
        assertNotNull(AppPrefs.Companion.getToken2());
        assertEquals(200, call(c -> new AppDataSource().getConfigInfo(c)).getCode());
    }

    private static OrderStatusChangeRequest step(String id, int status) {
        // Coordinates are left null; only the arrival at the end (status 8) sends them.
        return new OrderStatusChangeRequest(id, status, null, null);
    }

    @Test
    public void hallOrderTakenThrough3To9ThenBills() throws Exception {
        login("driver123");
        OrderDataSource api = new OrderDataSource();
        // The driver goes online at the same point the order starts from.
        assertEquals(200, call(c -> new AppDataSource().driverOnline(new NearDriverRequest("24.40", "118.10", "here"), c)).getCode());
        String id;
        synchronized (srv.store) { // a customer order 0.09 degrees of latitude long, put in the hall
            // The start and end differ only by 0.09 degrees of latitude, which gives the distance
            // computed below.
            id = srv.store.toHall(Map.of("lat", "24.40", "lon", "118.10", "endLat", "24.49", "endLon", "118.10", "end", "Dest"))
                    .get("orderId").getAsString();
        }
        // Accepting moves the order to status 3. Each step after it sends the next status: 4 to
        // head for the start, 5 at the start, 6 to head for the end, 7 to wait midway.
        BaseResponse<UserOrderBean> accepted = call(c -> api.acceptHallOrder(id, c));
        assertEquals(3, (int) accepted.getData().getStatus());
        assertEquals(200, call(c -> api.driverGotoStart(step(id, 4), c)).getCode());
        assertEquals(200, call(c -> api.driverAchieveStart(step(id, 5), c)).getCode());
        srv.store.advance(15 * 60_000); // waited 15 min at pickup
        // The track id returned when the trip to the end begins.
        BaseResponse<Integer> trid = call(c -> api.driverGotoEnd(step(id, 6), c));
        srv.store.advance(20 * 60_000);
        assertEquals(200, call(c -> api.driverWaitInMidway(step(id, 7), c)).getCode());
        srv.store.advance(4 * 60_000); // 4 min midway
        BaseResponse<Integer> again = call(c -> api.driverGotoEnd(step(id, 6), c));
        // Heading for the end again after the midway wait returns the same track id, so one trip
        // keeps one track.
        assertEquals(trid.getData(), again.getData());
        srv.store.advance(10 * 60_000);

        // Finishing straight from status 6 is refused with 400 and a message naming the current
        // and requested statuses.
        BaseResponse<Object> early = call(c -> api.driverFinished(step(id, 9), c));
        assertEquals(400, early.getCode());
        assertEquals("订单当前状态(6)不能变为9", early.getMessage());

        // Status 8, sent with the end coordinates, returns the settlement.
        BaseResponse<SettlementBean> arrived = call(c -> api.driverArriveEnd(new OrderStatusChangeRequest(id, 8, "24.49", "118.10"), c));
        SettlementBean fee = arrived.getData();
        JsonObject r = srv.store.rates;
        // Great-circle length of 0.09 degrees on a 6371 km sphere: 6371 × 0.0015708 ≈ 10.01 km.
        double km = 6371.0 * Math.toRadians(0.09);
        // Driving is 20 + 10 = 30 minutes; waiting is the 15 minutes at pickup plus the 4 midway,
        // 19 in all.
        int drive = 30, wait = 19;
        // Each charge is the amount beyond its free part times its rate. This formula matches the
        // server only while every amount exceeds its free part under the store's rates.
        double expected = r.get("startFee").getAsDouble() + (km - r.get("startKm").getAsDouble()) * r.get("perKm").getAsDouble()
                + (drive - r.get("startMinutes").getAsInt()) * r.get("perMinute").getAsDouble()
                + (wait - r.get("freeWaitMinutes").getAsInt()) * r.get("waitPerMinute").getAsDouble();
        assertEquals(drive, (int) fee.getDrivingTime());
        assertEquals(wait, (int) fee.getWaitTime());
        assertEquals(km, fee.getDrivingMileage(), 0.005);
        assertEquals(expected, fee.getActTotalFee(), 0.01);
        assertEquals(200, call(c -> api.driverFinished(step(id, 9), c)).getCode());

        List<BillDetailBean> bills = new ArrayList<>();
        BaseResponse<BillDetailResponseBean> page = call(c -> new AppDataSource().getBillDetailRecords(1, 20, c));
        // Only this order's bills count, since other tests charge the same account.
        for (BillDetailBean b : page.getData().getList())
            if (b.getOrderId().equals(id)) bills.add(b);
        assertEquals(2, bills.size()); // newest first: insurance, then the information fee
        assertEquals(5, bills.get(0).getType());
        assertEquals(-r.get("insureFee").getAsDouble(), bills.get(0).getAmount(), 0.001);
        assertEquals(4, bills.get(1).getType());
        assertEquals(-expected * r.get("percentage").getAsDouble(), bills.get(1).getAmount(), 0.01);
        // Balance check: the older bill's balance before, plus both deductions, must equal the
        // balance after the newer bill.
        assertEquals(bills.get(1).getBeforeBalance() + bills.get(1).getAmount() + bills.get(0).getAmount(),
                bills.get(0).getBalanceAmount(), 0.01);
    }

    @Test
    public void leaveSavedListedAndRevoked() throws Exception {
        login("driver123");
        AppDataSource app = new AppDataSource();
        assertEquals(200, call(c -> app.createLeave("2030-05-01 08:00:00", "2030-05-01 18:00:00", "family", c)).getCode());
        BaseResponse<LeaveResponseBean> list = call(c -> app.getLeaveRecords(1, 20, c));
        // The first entry is taken as the new leave, so the list is expected newest first; a saved
        // leave has status 1.
        LeaveBean leave = list.getData().getList().get(0);
        assertEquals("family", leave.getReason());
        assertEquals(1, (int) leave.getStatus());
        assertEquals(200, call(c -> app.cancelLeave(leave.getId(), c)).getCode());
        list = call(c -> app.getLeaveRecords(1, 20, c));
        // After cancelLeave, the same first entry reports status 4.
        assertEquals(4, (int) list.getData().getList().get(0).getStatus());
    }

    @Test
    public void promotionRecordsAreNotTheLeaveList() throws Exception {
        login("driver123");
        // A leave is created first so that the promotion count would change if promotion records
        // read the leave list.
        assertEquals(200, call(c -> new AppDataSource().createLeave("2030-06-01 08:00:00", "2030-06-01 18:00:00", "rest", c)).getCode());
        BaseResponse<PromotionResponseBean> page = call(c -> new RemoteDataSource().fetchPromotionRecords(1, 20, c));
        assertEquals(200, page.getCode());
        assertEquals(1, page.getData().getList().size()); // 13800000002, whom this driver invited
        assertEquals(1002, (int) page.getData().getList().get(0).getId());
    }

    @Test
    public void orderWithTextCompanyFractionalLongitudeAndTimeParses() {
        // The fields arrive as strings: a numeric id in quotes, a longitude with six decimals, a
        // time and a text company name. Each must land in the bean unchanged.
        OrderInfoBean order = GsonUtil.INSTANCE.fromJson(JsonParser.parseString("{\"orderId\":\"10001\","
                + "\"bookTime\":\"2030-05-01 08:00:00\",\"bootEndLon\":\"118.127060\",\"companyName\":\"Xiamen Drive\"}"), OrderInfoBean.class);
        assertEquals("2030-05-01 08:00:00", order.getBookTime());
        assertEquals("118.127060", order.getBootEndLon());
        assertEquals("Xiamen Drive", order.getCompanyName());
    }

    @Test
    public void twoServicesOnOneHostAreEachTheirOwn() throws Exception {
        // Both service interfaces are requested for one base URL; each must come back usable on
        // its own.
        String host = srv.baseUrl() + "/both/";
        AmapApiService track = RetrofitManager.INSTANCE.getService(AmapApiService.class, host);
        ApiService api = RetrofitManager.INSTANCE.getService(ApiService.class, host);
        assertNotNull(track);
        assertEquals(200, call(c -> api.checkVersion(c)).getCode());
    }

    @Test
    public void everyRequestGetsItsRetries() throws Exception {
        AtomicInteger sent = new AtomicInteger();
        // RetryIntercepter is added before the counting interceptor, so the counter sits inside
        // the retry loop and sees every attempt.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RetryIntercepter(3))
                .addInterceptor(chain -> { sent.incrementAndGet(); return chain.proceed(chain.request()); }).build();
        Request missing = new Request.Builder().url(srv.baseUrl() + "/missing").build();
        // Runs twice: a count of 8 after the second call shows that the first request did not use
        // up the retry budget.
        for (int i = 0; i < 2; i++) {
            // The unknown path answers 404; close releases the response before the next call.
            client.newCall(missing).execute().close();
            assertEquals(4 * (i + 1), sent.get()); // the first try and 3 retries of the 404
        }
    }

    @Test
    public void postThatTimesOutIsNotSentAgain() throws Exception {
        List<Socket> held = new CopyOnWriteArrayList<>();
        try (ServerSocket slow = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) { // takes the order, answers late
            // Accepts every connection and keeps it open without answering, until closing the
            // server socket makes accept throw and ends the loop.
            new Thread(() -> {
                try {
                    while (true) held.add(slow.accept());
                } catch (IOException closed) {
                }
            }).start();
            // The 300 ms read timeout makes the call fail quickly; HttpInterceptor is the app's
            // interceptor under test.
            OkHttpClient client = new OkHttpClient.Builder().readTimeout(300, TimeUnit.MILLISECONDS).addInterceptor(new HttpInterceptor()).build();
            Request order = new Request.Builder().url("http://127.0.0.1:" + slow.getLocalPort() + "/api/driver/order/addOrder")
                    .post(RequestBody.create("{}", MediaType.get("application/json"))).build();
            try {
                // Expected to time out; the exception is ignored because only the number of
                // connections matters.
                client.newCall(order).execute();
            } catch (IOException timedOut) {
            }
            // A single accepted connection means the order POST was sent once and not repeated
            // after the timeout.
            assertEquals(1, held.size());
        } finally {
            // Closes the sockets that the accept loop kept open.
            for (Socket s : held) s.close();
        }
    }
}
