/*
 * Drives the order hall, the report-order screen and the new-order demo screen in Robolectric
 * against the shared stub server, with a logged-in driver put online before each test. Tests that
 * need server pushes first call listen, which connects the app's socket and waits until the hub
 * has bound this driver's id and token. open builds each screen and records its controller, so
 * close can disconnect the socket and then destroy every screen the test built. Changes to the
 * store are made inside synchronized blocks on srv.store, because the server's threads touch the
 * same maps.
 */
package com.zensator.page.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.silencedut.hub.Hub;
import com.travel.edriver.R;
import com.zensator.PlacesSupport;
import com.zensator.Screens;
import com.zensator.TestBackend;
import com.zensator.adapter.OrderPoolAdapter;
import com.zensator.api.AppDataSource;
import com.zensator.baselib.bean.AppConfigInfoBean;
import com.zensator.baselib.bean.NearDriverRequest;
import com.zensator.baselib.bean.UserOrderBean;
import com.zensator.common.imservice.ISocketService;
import com.zensator.config.AppPrefs;
import com.zensator.location.LocationHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.server.Store;
import stub.server.StubServer;

/** The home screen's cards: the order hall, reporting an order, and the new-order demo. */
@RunWith(RobolectricTestRunner.class)
public class HallAndReportTest {
    private static final String PHONE = "13800000001";
    private static StubServer srv;
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Controllers of the screens this test built; close destroys them, so no screen outlives its
     * test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void backend() {
        srv = TestBackend.server();
        // The stub location is a comma-separated latitude, longitude and place names. The same
        // string goes to PlacesSupport.fix, so the saved fix and the map stub's reports agree.
        System.setProperty("amap.stub.location", "24.4800,118.0900,厦门市,思明区,湖滨南路");
    }

    /** Signed in and online (as the home screen leaves the driver when the cards show), no order in hand. */
    @Before
    public void onlineDriver() throws Exception {
        // Any order of this driver with status 3 to 8 is set to 10, so an order taken in an
        // earlier test does not leave the driver busy. Hall orders at status 1 are kept for the
        // hall tests.
        synchronized (srv.store) {
            Store.Driver d = srv.store.driver(PHONE);
            for (Store.Order o : srv.store.orders.values()) {
                if (o.driverId != null && o.driverId == d.id && o.status >= 3 && o.status <= 8) o.status = 10;
            }
            d.workStatus = 10;
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        PlacesSupport.login(PHONE, "driver123");
        PlacesSupport.fix("24.4800,118.0900,厦门市,思明区,湖滨南路");
        // Puts the driver online on the server through the app's own data source, using the fix's
        // coordinates and road.
        TestBackend.call(c -> new AppDataSource().driverOnline(new NearDriverRequest("24.4800", "118.0900", "湖滨南路"), c));
    }

    @After
    public void close() {
        // The socket is disconnected before the screens are destroyed, so a connection opened by
        // listen does not carry into the next test.
        Hub.getImpl(ISocketService.class).disconnectMsgServer();
        opened.forEach(ActivityController::destroy);
    }

    /** The socket the home screen connects, bound at the stand-in. */
    private static void listen() {
        AppConfigInfoBean cfg = AppPrefs.Companion.getConfigInfo();
        // The port is stored as a string in the config and parsed here; a value that is not a
        // number throws NumberFormatException and fails the test.
        Hub.getImpl(ISocketService.class).connect(cfg.getSocketUrl(), Integer.parseInt(cfg.getSocketPort()));
        Store.Driver d = srv.store.driver(PHONE);
        // Without this wait, a push sent right after could reach the hub before it knows the
        // driver and be missed.
        TestBackend.await(() -> srv.hub.isBound(d.id, d.token));
    }

    /** The screen as the home screen's card starts it (BaseActivity.navigateTo). */
    private <T extends Activity> T open(Class<T> screen) {
        // setup takes the screen through create, start and resume, so its first load has already
        // been asked for when open returns.
        ActivityController<T> c = Robolectric.buildActivity(screen, new Intent(app, screen)).setup();
        opened.add(c);
        return c.get();
    }

    private static long inHall() {
        synchronized (srv.store) {
            // Orders at status 1 are the ones the hall should list, so this count is the expected
            // number of rows.
            return srv.store.orders.values().stream().filter(o -> o.status == 1).count();
        }
    }

    private static int rows(HallActivity hall) {
        return ((RecyclerView) hall.findViewById(R.id.rv_content)).getAdapter().getItemCount();
    }

    /** Taps 抢单 on the row showing the start place, then 确定. */
    private static void grab(HallActivity hall, String start) {
        RecyclerView list = hall.findViewById(R.id.rv_content);
        List<UserOrderBean> data = ((OrderPoolAdapter) list.getAdapter()).getData();
        // indexOf returns the first equal bean. If no row has this start, get throws and the test
        // fails at this line.
        int at = data.indexOf(data.stream().filter(o -> start.equals(o.getStartLocation())).findFirst().get());
        // A RecyclerView holds view holders only for positions that are laid out. The row is
        // therefore scrolled into view, and its holder awaited, before its button is looked up.
        list.scrollToPosition(at);
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(at) != null);
        Screens.tap(list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.btn_grab));
        assertTrue(Screens.texts(Screens.dialog().getWindow().getDecorView()).contains("确定抢单吗？"));
        Screens.tapInDialog("确定");
    }

    private static UserOrderBean orderOf(Activity screen) {
        // Screens receive their order as the serializable "USER_ORDER_BEAN" extra; a screen opened
        // without that extra gives null here.
        return (UserOrderBean) screen.getIntent().getSerializableExtra("USER_ORDER_BEAN");
    }

    @Test
    public void hallListsOrdersReloadsOnCmd6AndGrabbingOpensThePickup() {
        listen();
        HallActivity hall = open(HallActivity.class);
        long n = inHall();
        // n is taken before the list loads, so the wait passes only when the hall shows exactly as
        // many rows as the store has orders at status 1.
        TestBackend.await(() -> rows(hall) == n);
        String shown = Screens.texts(hall.getWindow().getDecorView());
        assertTrue(shown, shown.contains("|Zhongshan Road Pedestrian Street|距您：0.06km|抢单|"));

        synchronized (srv.store) {
            // Adds one hall order near the fix without touching the screen. The row count then
            // reaching n + 1 shows that the hall reloaded on the server's push.
            srv.store.toHall(Map.of("lat", "24.4810", "lon", "118.0910", "start", "湖滨南路口"));
        }
        TestBackend.await(() -> rows(hall) == n + 1);
        grab(hall, "湖滨南路口");

        UserOrderBean order = orderOf(Screens.next(UserLocationOrderActivity.class));
        assertEquals("湖滨南路口", order.getStartLocation());
        Store.Order taken = srv.store.orders.get(order.getOrderId());
        // The grab should leave the order at status 3 with this driver's id; the cast unboxes
        // driverId.
        assertEquals(3, taken.status);
        assertEquals(srv.store.driver(PHONE).id, (int) taken.driverId);
        assertTrue(hall.isFinishing());
    }

    /** An order another driver took meanwhile: the base screen's guard (1101) shows the message and closes the hall. */
    @Test
    public void grabbingATakenOrderToastsAndClosesTheHall() {
        HallActivity hall = open(HallActivity.class);
        TestBackend.await(() -> rows(hall) == inHall());
        // The last row is marked as taken by the second driver only after it is listed. The screen
        // still offers it, but the server refuses the grab.
        UserOrderBean last = ((OrderPoolAdapter) ((RecyclerView) hall.findViewById(R.id.rv_content)).getAdapter()).getItem(rows(hall) - 1);
        synchronized (srv.store) {
            srv.store.orders.get(last.getOrderId()).status = 3;
            srv.store.orders.get(last.getOrderId()).driverId = srv.store.driver("13800000002").id;
        }
        grab(hall, last.getStartLocation());
        TestBackend.await(hall::isFinishing);
        assertEquals("已被其他司机接单", ShadowToast.getTextOfLatestToast());
        // When the grab is refused, no pickup screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void reportingAnOrderChecksThePhoneThenCreatesItAndOpensThePickup() {
        PublishOrderActivity report = open(PublishOrderActivity.class);
        View commit = report.findViewById(R.id.tv_commit_order);
        EditText phone = report.findViewById(R.id.et_user_phone);
        // Three taps in turn: an empty phone field, a number the screen rejects, and a valid
        // number that reaches the confirm dialog. Each toast is checked before the next input.
        Screens.tap(commit);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("12812345678");
        Screens.tap(commit);
        assertEquals("手机号输入有误", ShadowToast.getTextOfLatestToast());
        phone.setText("13912345678");
        Screens.tap(commit);
        assertTrue(Screens.texts(Screens.dialog().getWindow().getDecorView()).contains("确定报单吗？"));
        Screens.tapInDialog("确定");

        // After confirming, the server creates the order already assigned to this driver at status
        // 3, and the report screen finishes.
        UserOrderBean order = orderOf(Screens.next(UserLocationOrderActivity.class));
        assertEquals("13912345678", order.getUserMobile());
        Store.Order made = srv.store.orders.get(order.getOrderId());
        assertEquals(srv.store.driver(PHONE).id, (int) made.driverId);
        assertEquals(3, made.status);
        assertTrue(report.isFinishing());
    }

    /** No fix yet and no start picked: the report waits for the fix instead of asking to send an order with no start. */
    @Test
    public void reportingBeforeAnyFixWithNoStartWaits() {
        LocationHolder.INSTANCE.setLocation(null);
        PublishOrderActivity report = open(PublishOrderActivity.class);
        ((EditText) report.findViewById(R.id.et_user_phone)).setText("13912345678");
        Screens.tap(report.findViewById(R.id.tv_commit_order));
        assertEquals("暂未获取到当前位置信息，请稍后再试", ShadowToast.getTextOfLatestToast());
        // No confirm dialog is showing, so the screen stops at the toast.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** While the report screen is open, an offer (cmd 3) is declined (cmd 4, result 2) and goes back to the hall. */
    @Test
    public void reportScreenDeclinesOffers() {
        listen();
        open(PublishOrderActivity.class);
        String id;
        synchronized (srv.store) {
            // dispatch offers a new order near the fix to the listening driver and returns the
            // order's id.
            id = srv.store.dispatch(Map.of("lat", "24.4801", "lon", "118.0901")).get("orderId").getAsString();
        }
        // The order returning to status 1 shows that it was declined rather than accepted or left
        // pending.
        TestBackend.await(() -> srv.store.orders.get(id).status == 1);
        // Frames with out() false and cmd 4 are matched on their exact body text, so both the
        // order id and result 2 must appear exactly as written.
        assertTrue(srv.hub.frames().stream().anyMatch(f -> !f.out() && f.cmd() == 4 && f.body().equals("orderId: " + id + ", result: 2")));
    }

    /** The unreached demo: its fixed route is drawn, and 抢单 opens the pickup screen with no order, which still opens. */
    @Test
    public void newOrderDemoDrawsItsRouteAndOpensThePickup() {
        NewOrderDetailActivity demo = open(NewOrderDetailActivity.class);
        AMap map = ((MapView) demo.findViewById(R.id.mv_map)).getMap();
        // The route appears only after the screen sets up its map, so the polyline count is
        // awaited; the two markers are checked once the route exists.
        TestBackend.await(() -> map.getPolylines().size() == 1);
        assertEquals(2, map.getMarkers().size());
        Screens.tap(demo.findViewById(R.id.tv_start_order));
        Screens.tapInDialog("确定");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLocationOrderActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getExtras());
        // Building the pickup screen shows that it gets through setup without an order. Adding the
        // controller lets close destroy it.
        opened.add(Robolectric.buildActivity(UserLocationOrderActivity.class, next).setup());
    }
}
