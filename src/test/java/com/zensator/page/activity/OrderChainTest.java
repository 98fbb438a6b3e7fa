/*
 * Runs the home screen's order chain end to end in Robolectric: going online, an offer, the pickup
 * steps, cancelling, server pushes and running in the background, with the stub server holding
 * order and driver state. Each test starts from loggedIn, which ends open orders, rests the driver
 * and logs in through LoginViewModel. home builds MainActivity and waits for its socket; online
 * taps the start button until the screen shows listening; offer has the server dispatch an order
 * and picks up the offer screen. Controllers are kept in screens, and finished and close destroy
 * them in pause, stop, destroy order.
 */
package com.zensator.page.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.travel.edriver.R;
import com.zensator.Screens;
import com.zensator.TestBackend;
import com.zensator.config.AppPrefs;
import com.zensator.viewmodel.LoginViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.Store;
import stub.server.StubServer;

/** The home screen's order chain (online, offer, pickup, cancel, pushes, background) through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class OrderChainTest {
    private static StubServer srv;
    private static final String PHONE = "13800000001";
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Application app;
    /**
     * The id of the order from the latest offer call, which the store assertions in each test
     * read.
     */
    private String orderId;

    @BeforeClass
    public static void backend() {
        srv = TestBackend.server();
        System.setProperty("amap.stub.location", "24.4800,118.0900,厦门市,思明区,湖滨南路");
    }

    /** Driver 1001 rests with no order and logs in through LoginViewModel, as a first start. */
    @Before
    public void loggedIn() {
        app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        synchronized (srv.store) {
            // Every order with status up to 8, for any driver, is set to 10. This also removes the
            // status 1 orders from the hall.
            for (Store.Order o : srv.store.orders.values()) if (o.status <= 8) o.status = 10;
            srv.store.driver(PHONE).workStatus = 10;
        }
        // These preferences persist between tests, so each one is reset: no saved user, a resting
        // status, a zero last offline time so there is no cool-down, and newNoticeId at -1.
        AppPrefs.Companion.setUserInfo(null);
        AppPrefs.Companion.setDriverWorkStatus(10);
        AppPrefs.Companion.setLastOfflineTime(0L);
        AppPrefs.Companion.setNewNoticeId(-1);
        new LoginViewModel().login(PHONE, "driver123");
        // login runs asynchronously, so the test waits until the prefs report a logged-in user.
        TestBackend.await(AppPrefs.Companion::isLoggedIn);
    }

    /** Screens still open are ended as the system would (home's end closes its socket). */
    @After
    public void close() {
        // Controllers that finished has already destroyed are skipped.
        for (ActivityController<?> c : screens) if (!c.get().isDestroyed()) c.pause().stop().destroy();
    }

    /** Screens.next, keeping the controller. */
    private <T extends Activity> T next(Class<T> screen) {
        ActivityController<T> c = Screens.start(screen);
        screens.add(c);
        return c.get();
    }

    private void finished(Activity a) {
        TestBackend.await(a::isFinishing);
        // Destroying the controller here marks it as destroyed, so close skips it later.
        for (ActivityController<?> c : screens) if (c.get() == a) c.pause().stop().destroy();
    }

    private MainActivity home() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        screens.add(c);
        // its socket is up before the test goes on, so no connect is still under way when the test ends
        TestBackend.await(() -> srv.hub.isBound(1001, srv.store.driver(PHONE).token));
        return c.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private MainActivity online() {
        MainActivity home = home();
        Screens.tap(home.findViewById(R.id.v_start_order));
        // The tap's request runs asynchronously, so the test waits for the button text to change.
        TestBackend.await(() -> "听单中".equals(text(home, R.id.tv_order_btn)));
        return home;
    }

    /** A customer order dispatched by the stand-in to the listening driver opens the offer screen. */
    private RealTimeOrderActivity offer() throws Exception {
        // The control endpoint dispatches a customer order at these coordinates and returns its
        // id. The push it sends opens the offer screen, which next then picks up.
        orderId = TestBackend.control("dispatch?lat=24.4799&lon=118.0895").get("orderId").getAsString();
        return next(RealTimeOrderActivity.class);
    }

    @Test
    public void onlineOfflineAndTheCoolDown() {
        MainActivity home = online();
        // Status 1 on the server is the listening state after the tap.
        assertEquals(1, srv.store.driver(PHONE).workStatus);
        assertTrue(Screens.texts(home.getWindow().getDecorView()).endsWith("|报单|抢单大厅|刷新|听单中|"));
        TestBackend.await(() -> text(home, R.id.tv_current_location).startsWith("位置："));
        assertEquals("位置：思明区 湖滨南路 ", text(home, R.id.tv_current_location)); // no description: no "null"

        Screens.tap(home.findViewById(R.id.v_start_order));
        assertTrue(Screens.texts(Screens.dialog().getWindow().getDecorView()).contains("确认下线吗？"));
        Screens.tapInDialog("确认");
        TestBackend.await(() -> "休息中".equals(text(home, R.id.tv_order_btn)));
        assertEquals(10, srv.store.driver(PHONE).workStatus);
        assertTrue(Screens.texts(home.getWindow().getDecorView()).endsWith("|司机端|休息中|"));

        Screens.tap(home.findViewById(R.id.v_start_order));
        // The cool-down may already have ticked once between going offline and this tap, so either
        // 10 or 9 seconds is accepted. The refused tap leaves the server status at 10.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("(10|9)秒后才能进行此操作"));
        assertEquals(10, srv.store.driver(PHONE).workStatus);
    }

    @Test
    public void acceptingTheOfferOpensThePickup() throws Exception {
        online();
        RealTimeOrderActivity offer = offer();
        // One second of main-looper time moves the countdown to 29s, so it starts at 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("29s", text(offer, R.id.tv_down_time));
        assertTrue(Screens.texts(offer.getWindow().getDecorView()).contains("订单号：" + orderId));
        Screens.tap(offer.findViewById(R.id.tv_accept_order));
        // Accepting opens the pickup screen and finishes the offer; afterwards both the order and
        // the driver read 3.
        next(UserLocationOrderActivity.class);
        finished(offer);
        assertEquals(3, srv.store.order(orderId).status);
        assertEquals(3, srv.store.driver(PHONE).workStatus);
    }

    /** The driver's position is known when the offer opens: the route from it to the pickup is drawn. */
    @Test
    public void theOfferDrawsTheRouteFromTheDriverToThePickup() throws Exception {
        online();
        RealTimeOrderActivity offer = offer();
        AMap map = ((MapView) offer.findViewById(R.id.mv_map)).getMap();
        // Drawing the route needs the driver's fix and the pickup point; the test passes once
        // exactly one polyline is drawn.
        TestBackend.await(() -> map.getPolylines().size() == 1);
    }

    @Test
    public void refusedTimedOutOrTakenOffersEndAtHome() throws Exception {
        MainActivity home = online();
        RealTimeOrderActivity offer = offer();
        Screens.tap(offer.findViewById(R.id.tv_reject_order));
        finished(offer);
        // A refusal puts the order back at 1 and keeps the driver listening at 1.
        assertEquals(1, srv.store.order(orderId).status);
        assertEquals(1, srv.store.driver(PHONE).workStatus);

        offer = offer();
        // 31 seconds is past the 30-second countdown, so the offer closes by itself with the same
        // end state as a refusal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        finished(offer);
        assertEquals(1, srv.store.order(orderId).status);
        assertEquals(1, srv.store.driver(PHONE).workStatus);

        offer = offer();
        // The order is marked as taken by the second driver and is no longer offered to this one,
        // so the server refuses the accept.
        synchronized (srv.store) {
            Store.Order o = srv.store.order(orderId);
            o.status = 3;
            o.offeredTo = null;
            o.driverId = srv.store.driver("13800000002").id;
        }
        Screens.tap(offer.findViewById(R.id.tv_accept_order));
        finished(offer);
        assertEquals("已被其他司机接单", ShadowToast.getTextOfLatestToast());
        // The refusal sets the saved work status to 1 and closes the offer, while home stays open.
        assertEquals(1, AppPrefs.Companion.getDriverWorkStatus2());
        assertFalse(home.isFinishing());
    }

    @Test
    public void pickupGoesThroughToService() throws Exception {
        online();
        Screens.tap(offer().findViewById(R.id.tv_accept_order));
        UserLocationOrderActivity pickup = next(UserLocationOrderActivity.class);
        // Loop traced: at i = 0 it taps tv_goto_targer and waits for status 4 with steps[1] shown;
        // at i = 1 it taps tv_wait_order and waits for status 5 with steps[2] shown. The third
        // step, tapped after the loop, opens the service screen at status 6.
        int[] steps = {R.id.tv_goto_targer, R.id.tv_wait_order, R.id.tv_accept_order};
        for (int i = 0; i < 2; i++) {
            int step = steps[i], status = 4 + i;
            Screens.tap(pickup.findViewById(step));
            Screens.tapInDialog("确定");
            TestBackend.await(() -> srv.store.order(orderId).status == status && pickup.findViewById(steps[status - 3]).isShown());
        }
        // The wait-time text is shown once the order reaches status 5.
        assertTrue(pickup.findViewById(R.id.tv_wait_time_desc).isShown());
        Screens.tap(pickup.findViewById(R.id.tv_accept_order));
        Screens.tapInDialog("确定");
        ServiceOrderActivity service = next(ServiceOrderActivity.class);
        assertEquals(6, srv.store.order(orderId).status);
        assertTrue(Screens.texts(service.getWindow().getDecorView()).contains("结束服务"));
        assertTrue(pickup.isFinishing());
    }

    @Test
    public void cancelFromThePickupPopupEndsTheOrderAtTheOpenHome() throws Exception {
        online();
        Screens.tap(offer().findViewById(R.id.tv_accept_order));
        UserLocationOrderActivity pickup = next(UserLocationOrderActivity.class);
        Screens.tap(pickup.findViewById(R.id.ibtn_service_more));
        // The cancel entry sits in a popup window opened by the more button, so it is found
        // through the latest popup.
        Screens.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cancel_order));
        RejectOrderActivity reject = next(RejectOrderActivity.class);
        Screens.tap(reject.findViewById(R.id.rtv_commit));
        // The reject screen starts home after its request completes, so the next started activity
        // is awaited before it is read.
        TestBackend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        ComponentName back = shadowOf(app).getNextStartedActivity().getComponent();
        assertEquals(MainActivity.class.getName(), back.getClassName());
        // the system brings the home already open forward and closes the pickup and reject screens above it
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(back, 0).launchMode);
        // Cancelling ends the order at 10, stores the reason text as its remark, and puts the
        // driver back to listening.
        assertEquals(10, srv.store.order(orderId).status);
        assertEquals("乘客要求取消", srv.store.order(orderId).remark);
        assertEquals(1, srv.store.driver(PHONE).workStatus);
    }

    /** Resting, then back online: the driver's moves are uploaded again at the location ticks. */
    @Test
    public void backOnlineTheLocationUploadsAgain() {
        MainActivity home = online();
        Screens.tap(home.findViewById(R.id.v_start_order));
        Screens.tapInDialog("确认");
        TestBackend.await(() -> "休息中".equals(text(home, R.id.tv_order_btn)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // a location tick while resting
        // Cleared so that the cool-down after going offline does not refuse the next online tap.
        AppPrefs.Companion.setLastOfflineTime(0L);
        Screens.tap(home.findViewById(R.id.v_start_order));
        TestBackend.await(() -> "听单中".equals(text(home, R.id.tv_order_btn)));
        // Moves the stub's fix. The finally block restores it so later tests start at the usual
        // location.
        System.setProperty("amap.stub.location", "24.4900,118.1000,厦门市,思明区,湖滨南路");
        try {
            // two ticks: the first may still carry the fix taken before the move
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
            // The server keeps latitude as a string, so the check compares text.
            TestBackend.await(() -> "24.49".equals(srv.store.driver(PHONE).lat));
        } finally {
            System.setProperty("amap.stub.location", "24.4800,118.0900,厦门市,思明区,湖滨南路");
        }
    }

    @Test
    public void forcedOfflineAndLogoutPushes() throws Exception {
        MainActivity home = online();
        // The control call pushes a forced offline to driver 1001; home then shows resting and the
        // server status becomes 10.
        TestBackend.control("offline?driver=1001");
        TestBackend.await(() -> "休息中".equals(text(home, R.id.tv_order_btn)));
        assertEquals(10, srv.store.driver(PHONE).workStatus);

        // A logout push ends home and opens the login screen.
        TestBackend.control("logout?driver=1001");
        next(LoginActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void revokedSessionReturnsToLogin() {
        MainActivity home = home();
        // With the token cleared in the store, the next request from the start button fails and
        // the app goes to login.
        srv.store.driver(PHONE).token = null;
        Screens.tap(home.findViewById(R.id.v_start_order));
        next(LoginActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void inTheBackgroundLocationRunsWithANotification() {
        home();
        // Pausing and stopping the one open screen puts the app in the background, where location
        // keeps running under a notification; the first notification's text is checked.
        screens.get(0).pause().stop();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        TestBackend.await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals("正在后台运行", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
