/*
 * Robolectric tests with native graphics follow an order from in service to closing: fees,
 * waiting, a new destination, ending, the fee screen with typed and scanned coupons, cash payment,
 * the debug panel and built-in navigation. Before each test the driver's open orders are closed in
 * the shared store, the driver logs in, and permissions and a pickup fix are set. Helpers create
 * orders directly in the store, move them on through UserLocationOrderViewModel, and build screens
 * from the intents the app's own flow uses. Every read or write of srv.store holds its monitor,
 * because the server's threads share it. srv.store.advance moves the server's clock to produce
 * waiting and driving times.
 */
package com.zensator.page.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.NaviLatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;
import com.zensator.baselib.bean.AppConfigInfoBean;
import com.zensator.common.util.TimeFormatter;
import com.zensator.config.AppPrefs;
import com.zensator.config.TestConfig;
import com.zensator.viewmodel.MainViewModel;
import com.travel.edriver.R;
import com.zensator.PlacesSupport;
import com.zensator.TestBackend;
import com.zensator.baselib.bean.UserOrderBean;
import com.zensator.baselib.utils.GsonUtil;
import com.zensator.event.LocationEvent;
import com.zensator.location.LocationHolder;
import com.zensator.viewmodel.UserLocationOrderViewModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;

import stub.server.Store;
import stub.server.StubServer;

/** The trip after pickup through the real screens against the back-end and AMap stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TripScreensTest {
    /**
     * One driver account is used by every test, so setup must clear its leftover orders before
     * each test.
     */
    private static final String PHONE = "13800000001";
    private static StubServer srv;

    @BeforeClass
    public static void backend() {
        srv = TestBackend.server();
    }

    /**
     * Any order of this driver with status 3 through 8 is set to 10 under the store lock. Each
     * test then starts with no open order of this driver from an earlier test.
     */
    @Before
    public void signedInAtThePickup() throws Exception {
        synchronized (srv.store) {
            Store.Driver d = srv.store.driver(PHONE);
            for (Store.Order o : srv.store.orders.values()) {
                if (o.driverId != null && o.driverId == d.id && o.status >= 3 && o.status <= 8) o.status = 10;
            }
        }
        PlacesSupport.login(PHONE, "driver123");
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The fix sits at the same coordinates as the pickup that inService gives each order.
        PlacesSupport.fix("24.4570,118.0800,厦门市,思明区,中山路");
    }

    /** An accepted order driven into service (4, 5, 6) through the pickup screen's view model. */
    private static String inService() {
        String id;
        synchronized (srv.store) {
            // The hall order takes its start and end from this map, and its id is read from the
            // returned JSON.
            id = srv.store.toHall(Map.of("lat", "24.4570", "lon", "118.0800", "start", "中山路",
                    "endLat", "24.4620", "endLon", "118.0755", "end", "第一码头")).get("orderId").getAsString();
            Store.Order o = srv.store.orders.get(id);
            // Status 3 with this driver's id is set directly in the store, so the view model can
            // step the order on from there.
            o.status = 3;
            o.driverId = srv.store.driver(PHONE).id;
        }
        UserLocationOrderViewModel vm = new UserLocationOrderViewModel();
        // Each status is sent only after the server shows the previous one, so the server receives
        // 4, 5 and 6 in order.
        for (int s = 4; s <= 6; s++) {
            // The loop variable changes each pass, so an effectively final copy is needed for the
            // await lambda.
            int next = s;
            vm.changeOrderStatus(id, next);
            TestBackend.await(() -> status(id) == next);
        }
        return id;
    }

    private static int status(String id) {
        synchronized (srv.store) {
            return srv.store.orders.get(id).status;
        }
    }

    /** The order as the home screen gets it from the back end (getCurrentOrder). */
    private static UserOrderBean bean(String id) {
        synchronized (srv.store) {
            Store.Order o = srv.store.orders.get(id);
            // The store's view is turned into JSON and parsed with the app's GsonUtil, so the bean
            // has the shape the client parses. The two null arguments are passed as they stand.
            return GsonUtil.INSTANCE.fromJson(srv.store.view(o, srv.store.driver(PHONE), null, null).toString(), UserOrderBean.class);
        }
    }

    /** The in-service screen as the pickup screen opens it, with no wait at the pickup. */
    private static ActivityController<ServiceOrderActivity> serviceScreen(String id) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ServiceOrderActivity.class)
                .putExtra("USER_ORDER_BEAN", bean(id)).putExtra("LAST_WAIT_TIME", 0);
        return Robolectric.buildActivity(ServiceOrderActivity.class, intent).setup();
    }

    private static void idle(int seconds) {
        // Runs the main looper's tasks that fall due within the given seconds of Robolectric time,
        // which drives timers, polls and location intervals.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Unlike the prefix match in SystemCheckActivityTest, the text must equal the whole TextView
     * content.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the item or action of the latest dialog that shows this text. */
    private static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = find(dialog.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners() && !(v instanceof QMUIDialogMenuItemView)) v = (View) v.getParent();
        v.performClick();
        // A second of looper time lets the click's follow-up work run before the caller checks its
        // effects.
        idle(1);
    }

    /** Drives north from the pickup for some seconds, a fix a second taken as the home screen takes them. */
    private static void drive(Activity screen, int seconds, double degreesPerSecond) {
        AMapLocationClient gps = new AMapLocationClient(screen);
        AMapLocationClientOption option = new AMapLocationClientOption();
        // A 1000 ms interval matches the one-second idle per loop step, so each step delivers one
        // fix.
        option.setInterval(1000);
        gps.setLocationOption(option);
        gps.setLocationListener(location -> {
            LocationHolder.INSTANCE.setLocation(location);
            EventBus.getDefault().post(new LocationEvent());
        });
        gps.startLocation();
        for (int i = 1; i <= seconds; i++) {
            // Latitude for step i is 24.457 + i × degreesPerSecond, written with five decimals.
            // For example, i = 3 at 0.0001 gives 24.45730. Locale.US keeps the decimal point a
            // dot.
            System.setProperty(AMapLocationClient.PROPERTY, String.format(Locale.US, "%.5f,118.0800,厦门市,思明区,中山路", 24.457 + i * degreesPerSecond));
            idle(1);
        }
        gps.stopLocation();
    }

    /** Taps past the views' 200 ms click debounce. */
    private static void tap(Activity a, int id) throws InterruptedException {
        // The sleep is on the wall clock, not the looper clock, so each call costs at least 250 ms
        // of real time. The one-second idle then runs the click's follow-up work.
        Thread.sleep(250);
        a.findViewById(id).performClick();
        idle(1);
    }

    private static void screenshot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the screen must already be laid out.
        // Bitmap.createBitmap throws for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The output folder is created if missing, and a file of the same name is overwritten.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void debug(int isDebug) {
        // The stored config goes through JSON so that only isDebug changes while every other field
        // is carried over. The rebuilt bean is saved back to AppPrefs.
        JsonObject config = JsonParser.parseString(GsonUtil.INSTANCE.toJson(AppPrefs.Companion.getConfigInfo())).getAsJsonObject();
        config.addProperty("isDebug", isDebug);
        AppPrefs.Companion.setConfigInfo(GsonUtil.INSTANCE.fromJson(config.toString(), AppConfigInfoBean.class));
    }

    /** An order arrived at the destination after an hour's drive: the stand-in's fee is 45, above the minimum. */
    private static String arrived() {
        String id = inService();
        // 60 × 60,000 ms is one hour on the server's clock before the order is set to status 8.
        srv.store.advance(60 * 60_000);
        new UserLocationOrderViewModel().changeOrderStatus(id, 8);
        TestBackend.await(() -> status(id) == 8);
        return id;
    }

    /** The fee screen as the home screen opens it for an order at status 8. */
    private static PostOrderActivity feeScreen(String id) {
        UserOrderBean order = bean(id);
        // Both extras come from the same bean: the order itself and its fee object.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PostOrderActivity.class)
                .putExtra("USER_ORDER_BEAN", order).putExtra("ORDER_FEE_BEAN", order.getOrderFee());
        PostOrderActivity screen = Robolectric.buildActivity(PostOrderActivity.class, intent).setup().get();
        TestBackend.await(() -> screen.findViewById(R.id.tv_total_price) != null);
        return screen;
    }

    /** Waits for arrival on the shared navigation engine, as a listener of the screen's AMapNavi would hear it. */
    private static boolean[] arrival() throws Exception {
        // A one-element array lets the proxy's lambda record the arrival, and lets the caller read
        // it afterwards.
        boolean[] arrived = {false};
        AMapNavi.getInstance(ApplicationProvider.getApplicationContext()).addAMapNaviListener((AMapNaviListener) Proxy.newProxyInstance(
                AMapNaviListener.class.getClassLoader(), new Class<?>[] {AMapNaviListener.class}, (p, m, args) -> {
                    if (m.getName().equals("onArriveDestination")) arrived[0] = true;
                    return null;
                }));
        return arrived;
    }

    /**
     * After 25 server minutes the screen shows the server's fee and driving time. A 40-second
     * drive builds mileage that the next fee poll shows. Waiting toggles status 7 and back to 6. A
     * place picked in the search screen becomes the new destination. Ending the order moves it to
     * 8 and opens the fee screen.
     */
    @Test
    public void inServiceShowsTheFeeWaitsTakesANewDestinationAndEnds() throws Exception {
        String id = inService();
        srv.store.advance(25 * 60_000);
        ServiceOrderActivity screen = serviceScreen(id).get();
        Store.Fee fee = srv.store.currentFee(srv.store.driver(PHONE), id);
        // The fee is shown as "￥" followed by the float's string form, so a total of 30 appears as
        // "￥30.0".
        TestBackend.await(() -> text(screen, R.id.tv_money).equals("￥" + (float) fee.totalFee));
        assertEquals("订单号：" + id, text(screen, R.id.tv_order_id));
        assertEquals(String.valueOf(fee.drivingTime), text(screen, R.id.tv_drive_time));
        // 40 steps of 0.0001 degrees move about 0.004 degrees north of the pickup.
        drive(screen, 40, 0.0001);
        TestBackend.await(() -> srv.store.currentFee(srv.store.driver(PHONE), id).drivingMileage > 0); // the track's uploads have landed
        idle(10); // the screen's next fee poll
        TestBackend.await(() -> !text(screen, R.id.tv_distance).equals("0.00"));
        // The distance row shows the server's mileage with two decimals, formatted in Locale.US.
        assertEquals(String.format(Locale.US, "%.2f", srv.store.currentFee(srv.store.driver(PHONE), id).drivingMileage),
                text(screen, R.id.tv_distance));
        screenshot(screen, "service_order");

        tap(screen, R.id.tv_wait_order);
        // Starting the wait resets the timer to "00:00:00" and the server status to 7. Three
        // looper seconds later it reads "00:00:03".
        TestBackend.await(() -> text(screen, R.id.tv_wait_order).equals("00:00:00"));
        assertEquals(7, status(id));
        idle(3);
        assertEquals("00:00:03", text(screen, R.id.tv_wait_order));
        // A second tap ends the wait. The label returns to "等待" and the status to 6.
        tap(screen, R.id.tv_wait_order);
        TestBackend.await(() -> text(screen, R.id.tv_wait_order).equals("等待"));
        assertEquals(6, status(id));

        tap(screen, R.id.tv_end_location);
        Intent search = shadowOf(screen).getNextStartedActivityForResult().intent;
        SearchLocationActivity places = Robolectric.buildActivity(SearchLocationActivity.class, search).setup().get();
        RecyclerView list = places.findViewById(R.id.rv_around);
        TestBackend.await(() -> list.getAdapter().getItemCount() > 0);
        // The list is measured and laid out by hand, because findViewHolderForAdapterPosition
        // returns null for a position that has not been laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Feeds the search screen's result back to the service screen, as the system would when
        // the search finishes.
        shadowOf(screen).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        String title = shadowOf(places).getResultIntent().getStringExtra("title");
        assertEquals(title, text(screen, R.id.tv_end_location));
        // The server's order end latitude must no longer equal the one set in inService, showing
        // the new destination was sent.
        TestBackend.await(() -> !"24.4620".equals(bean(id).getBootEndLat()));

        tap(screen, R.id.tv_end_order);
        tapInDialog("确定");
        TestBackend.await(() -> status(id) == 8);
        TestBackend.await(screen::isFinishing);
        Intent post = shadowOf(screen).getNextStartedActivity();
        assertEquals(PostOrderActivity.class.getName(), post.getComponent().getClassName());
        // The fee screen must receive the fee bean as its ORDER_FEE_BEAN extra.
        assertNotNull(post.getSerializableExtra("ORDER_FEE_BEAN"));
    }

    /**
     * While waiting, ending the order is refused with "请先结束等待" and the status stays 7. Driving two
     * seconds at 0.001 degrees per second ends the wait on its own and brings the status back to
     * 6.
     */
    @Test
    public void endingIsRefusedWhileWaitingAndDrivingOffEndsTheWait() throws Exception {
        String id = inService();
        ServiceOrderActivity screen = serviceScreen(id).get();
        tap(screen, R.id.tv_wait_order);
        TestBackend.await(() -> text(screen, R.id.tv_wait_order).equals("00:00:00"));
        tap(screen, R.id.tv_end_order);
        assertEquals("请先结束等待", ShadowToast.getTextOfLatestToast());
        assertEquals(7, status(id));

        drive(screen, 2, 0.001);
        TestBackend.await(() -> text(screen, R.id.tv_wait_order).equals("等待"));
        assertEquals(6, status(id));
    }

    /**
     * After a waiting screen is destroyed and 90 server seconds pass, the order fetched for home
     * carries at least 90 waited seconds. A new screen starts its timer from that value and keeps
     * counting.
     */
    @Test
    public void theWaitCarriesOverWhenTheScreenIsOpenedAgain() throws Exception {
        String id = inService();
        ActivityController<ServiceOrderActivity> first = serviceScreen(id);
        tap(first.get(), R.id.tv_wait_order);
        TestBackend.await(() -> status(id) == 7);
        srv.store.advance(90_000);
        first.pause().stop().destroy();

        MainViewModel home = new MainViewModel();
        MutableLiveData<UserOrderBean> ongoing = home.getOngoingLiveData();
        home.getOngoingList();
        TestBackend.await(() -> ongoing.getValue() != null);
        // The waited seconds come from the order the home view model fetched, not from the
        // LAST_WAIT_TIME extra, which is 0 here.
        int waited = ongoing.getValue().getWaitingTimeSecond();
        assertTrue(String.valueOf(waited), waited >= 90);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ServiceOrderActivity.class)
                .putExtra("USER_ORDER_BEAN", ongoing.getValue()).putExtra("LAST_WAIT_TIME", 0);
        ServiceOrderActivity again = Robolectric.buildActivity(ServiceOrderActivity.class, intent).setup().get();
        assertEquals(TimeFormatter.INSTANCE.formatDuration(waited), text(again, R.id.tv_wait_order));
        idle(2);
        // Two looper seconds later the timer shows waited + 2. For example, 95 becomes the
        // formatted form of 97.
        assertEquals(TimeFormatter.INSTANCE.formatDuration(waited + 2), text(again, R.id.tv_wait_order));
    }

    /**
     * The hour-long order shows basic fee 20.00, 60 minutes and total 45.00. An empty coupon is
     * refused, and coupon "XM10" lowers the total to 35.00. Cash confirmed with "已收款" sets status
     * 9, closes the screen, and sets the work status to 1.
     */
    @Test
    public void feeScreenTakesACouponAndCashClosesTheOrder() throws Exception {
        String id = arrived();
        PostOrderActivity screen = feeScreen(id);
        assertEquals("20.00元", text(screen, R.id.tv_basic_fee));
        assertEquals("行驶时长(60分钟)", text(screen, R.id.tv_drive_time));
        assertEquals("45.00元", text(screen, R.id.tv_total_price));

        tap(screen, R.id.rtv_use_coupon);
        assertEquals("请输入优惠券码", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_coupon)).setText("XM10");
        tap(screen, R.id.rtv_use_coupon);
        TestBackend.await(() -> text(screen, R.id.tv_total_price).equals("35.00元"));
        assertEquals("10.00元", text(screen, R.id.tv_coupon_price));
        screenshot(screen, "post_order");

        tap(screen, R.id.tv_cash_receipt);
        tapInDialog("已收款");
        TestBackend.await(() -> status(id) == 9);
        TestBackend.await(screen::isFinishing);
        assertEquals(1, AppPrefs.Companion.getDriverWorkStatus2());
    }

    /**
     * The coupon button starts CouponScanActivity for a result. The scanner reads a QR image
     * encoding "XM5", returns it to the field, and applying it lowers the 45.00 total to 40.00.
     */
    @Test
    public void aScannedCouponReachesTheFeeScreen() throws Exception {
        String id = arrived();
        PostOrderActivity screen = feeScreen(id);
        tap(screen, R.id.ibtn_coupon);
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CouponScanActivity.class.getName(), scan.getComponent().getClassName());

        // ZXing encodes "XM5" into a 200×200 matrix. Each set module becomes an opaque black pixel
        // and each unset one opaque white.
        BitMatrix code = new QRCodeWriter().encode("XM5", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) image.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        }
        File png = new File("target/coupon-qr.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The scanner is built after this property names the PNG, so its setup sees the image
        // path.
        System.setProperty("zxing.stub.image", png.getAbsolutePath());
        CouponScanActivity scanner = Robolectric.buildActivity(CouponScanActivity.class, scan).setup().get();
        idle(1);
        assertTrue(scanner.isFinishing());
        // Delivers the scanner's result to the fee screen, which puts the code in the coupon
        // field.
        shadowOf(screen).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("XM5", text(screen, R.id.et_coupon));
        tap(screen, R.id.rtv_use_coupon);
        TestBackend.await(() -> text(screen, R.id.tv_total_price).equals("40.00元"));
    }

    /**
     * With isDebug 0 the test-mode button is hidden. With 1 it opens TestActivity, whose buttons
     * flip the environment flag, the flag read by isDebugMode and test navigation mode. Setting
     * isDebug back to 0 turns test navigation off. The track and system-check buttons open their
     * screens.
     */
    @Test
    public void debugPanelOpensOnlyWithIsDebugAndItsSwitchesTakeEffect() throws Exception {
        debug(0);
        String id = inService();
        assertEquals(View.GONE, serviceScreen(id).get().findViewById(R.id.btn_test_mode).getVisibility());
        debug(1);
        ServiceOrderActivity screen = serviceScreen(id).get();
        tap(screen, R.id.btn_test_mode);
        Intent panel = shadowOf(screen).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), panel.getComponent().getClassName());

        // Test navigation starts off, so the switch tap below is what turns it on.
        TestConfig.INSTANCE.setTestNaviMode(false);
        TestActivity test = Robolectric.buildActivity(TestActivity.class, panel).setup().get();
        boolean env = AppPrefs.Companion.isEnvApp();
        boolean imLog = AppPrefs.Companion.isImLogEnabled();
        tap(test, R.id.btn_change_dev);
        tap(test, R.id.btn_im_check);
        tap(test, R.id.switch_test_navi_mode);
        assertEquals(!env, AppPrefs.Companion.isEnvApp());
        // The value read back after the IM-check tap through isDebugMode must be the negation of
        // the isImLogEnabled value read before the taps.
        assertEquals(!imLog, AppPrefs.Companion.isDebugMode());
        assertTrue(TestConfig.INSTANCE.isTestNaviMode());
        debug(0);
        // Clearing isDebug alone must also switch test navigation mode off.
        assertFalse(TestConfig.INSTANCE.isTestNaviMode());
        // The original preferences are restored, so later tests see the same environment and
        // logging flags.
        AppPrefs.Companion.setEnvApp(env);
        AppPrefs.Companion.setImLogEnabled(imLog);
        TestConfig.INSTANCE.setTestNaviMode(false);

        tap(test, R.id.btn_track);
        assertEquals(TestTrackActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
        tap(test, R.id.btn_system_check);
        assertEquals(SystemCheckActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With debug and test navigation on, choosing "内置导航" opens DebugStartNavigationActivity, whose
     * emulated route reaches the destination within 60 looper seconds. StartNavigationActivity,
     * started with the pickup and first destination, must also report arrival.
     */
    @Test
    public void navigationScreensRunTheEmulatedRouteToArrival() throws Exception {
        debug(1);
        TestConfig.INSTANCE.setTestNaviMode(true);
        String id = inService();
        ServiceOrderActivity screen = serviceScreen(id).get();
        tap(screen, R.id.ibtn_navigation);
        tapInDialog("内置导航");
        Intent navi = shadowOf(screen).getNextStartedActivity();
        assertEquals(DebugStartNavigationActivity.class.getName(), navi.getComponent().getClassName());
        DebugStartNavigationActivity debugNavi = Robolectric.buildActivity(DebugStartNavigationActivity.class, navi).setup().get();
        // The listener is added after the screen's setup, so only arrivals after that point are
        // recorded.
        boolean[] arrived = arrival();
        idle(60);
        assertTrue(arrived[0]);
        debugNavi.finish();
        // Test navigation and isDebug are switched off before the second screen, so it runs with
        // test navigation off.
        TestConfig.INSTANCE.setTestNaviMode(false);
        debug(0);

        // Start and end are the same pickup and destination coordinates that inService gives the
        // order.
        Intent start = new Intent(screen, StartNavigationActivity.class)
                .putExtra("START_LATLNG", new NaviLatLng(24.4570, 118.0800)).putExtra("END_LATLNG", new NaviLatLng(24.4620, 118.0755));
        Robolectric.buildActivity(StartNavigationActivity.class, start).setup();
        boolean[] again = arrival();
        idle(60);
        assertTrue(again[0]);
    }
}
