/*
 * Drives the login, main, hall, reject-order, settings and password view models against the server
 * from TestBackend, checking both the LiveData they emit and the server's Store. collect
 * subscribes a list to a LiveData and first waits for its first entry, so a test collects before
 * calling the view model. order seeds an order straight into the store and turns the store's view
 * of it into the app's bean. driverRestsWithNoOrder resets the driver before every test, so an
 * order left active by one test does not leak into the next. Most tests log in first to get a
 * session.
 */
package com.zensator.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.amap.api.location.AMapLocation;
import com.travel.edriver.R;
import com.zensator.TestBackend;
import com.zensator.adapter.OrderPoolAdapter;
import com.zensator.baselib.bean.UserInfoBean;
import com.zensator.baselib.bean.UserOrderBean;
import com.zensator.baselib.event.Message;
import com.zensator.baselib.utils.GsonUtil;
import com.zensator.config.AppPrefs;
import com.zensator.location.LocationHolder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.server.Store;
import stub.server.StubServer;

/** The main chain's view models against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainChainTest {
    private static StubServer srv;
    /**
     * The main test driver; a second driver, 13800000002, takes an order away and changes its
     * password.
     */
    private static final String PHONE = "13800000001";

    /** Runs before the first test's Application starts, so the app's hosts point at the stand-in. */
    @BeforeClass
    public static void backend() {
        srv = TestBackend.server();
    }

    /**
     * observeForever needs no lifecycle owner; the list records every emission in order, including
     * a value already set when subscribing.
     */
    private static <T> List<T> collect(LiveData<T> data) {
        List<T> seen = new ArrayList<>();
        data.observeForever(seen::add);
        return seen;
    }

    /**
     * Blocks until at least one value has arrived, then returns the earliest.
     */
    private static <T> T first(List<T> seen) {
        TestBackend.await(() -> !seen.isEmpty());
        return seen.get(0);
    }

    /**
     * Returns null when the login is refused, as the wrong-password test checks.
     */
    private static UserInfoBean login(String phone, String password) {
        LoginViewModel vm = new LoginViewModel();
        List<UserInfoBean> user = collect(vm.getUserInfo());
        vm.login(phone, password);
        return first(user);
    }

    /** A new hall order, or with driver 1001 set, that driver's order in the given status; as the app's bean. */
    private static UserOrderBean order(int status) {
        // Changes are made while holding the store's monitor, as the reset before each test also
        // does.
        synchronized (srv.store) {
            // toHall returns a JSON object whose orderId names the new hall order.
            String id = srv.store.toHall(Map.of("lat", "24.4800", "lon", "118.0900")).get("orderId").getAsString();
            Store.Order o = srv.store.orders.get(id);
            Store.Driver d = srv.store.driver(PHONE);
            // Status 1 leaves the order unassigned in the hall; anything higher assigns it to this
            // driver and puts the driver in work status 3, so order(3) yields an accepted trip.
            if (status > 1) {
                o.status = status;
                o.driverId = d.id;
                d.workStatus = 3;
            }
            // The store's JSON view of the order and driver is parsed by Gson into the bean the
            // screens use.
            return GsonUtil.INSTANCE.fromJson(srv.store.view(o, d, null, null).toString(), UserOrderBean.class);
        }
    }

    @Before
    public void driverRestsWithNoOrder() {
        synchronized (srv.store) {
            Store.Driver d = srv.store.driver(PHONE);
            // Any of this driver's orders in statuses 3 to 8 is moved to 10, so no ongoing order
            // is found by a later test.
            for (Store.Order o : srv.store.orders.values()) {
                if (o.driverId != null && o.driverId == d.id && o.status >= 3 && o.status <= 8) o.status = 10;
            }
            // 10 is the work status going offline also leaves, so each test starts with the driver
            // resting.
            d.workStatus = 10;
        }
    }

    @Test
    public void loginStoresTheSession() {
        assertNotNull(login(PHONE, "driver123"));
        // The token saved on the device must equal the one the server issued.
        assertEquals(srv.store.driver(PHONE).token, AppPrefs.Companion.getToken2());
    }

    @Test
    public void wrongPasswordLeavesNoSession() {
        assertNull(login(PHONE, "wrong"));
        assertFalse(AppPrefs.Companion.isLoggedIn());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goingOnlineAndOfflineWithAPosition() {
        login(PHONE, "driver123");
        // Gson fills AMapLocation's fields directly; driverOnline sends this position, which the
        // store keeps as the text "24.4798".
        LocationHolder.INSTANCE.setLocation(GsonUtil.INSTANCE.fromJson(
                "{\"latitude\":24.4798,\"longitude\":118.0894,\"address\":\"湖滨南路\"}", AMapLocation.class));
        MainViewModel vm = new MainViewModel();
        List<Integer> online = collect(vm.getDriverOnlineLiveData());
        List<Integer> offline = collect(vm.getDriverOfflineLiveData());

        vm.driverOnline();
        // Going online emits 1 and sets work status 1 both on the server and in AppPrefs.
        assertEquals(1, (int) first(online));
        Store.Driver d = srv.store.driver(PHONE);
        assertEquals(1, d.workStatus);
        assertEquals("24.4798", d.lat);
        assertEquals(1, AppPrefs.Companion.getDriverWorkStatus2());

        vm.driverOffline();
        assertEquals(1, (int) first(offline));
        // Going offline returns the server's work status to 10.
        assertEquals(10, d.workStatus);
    }

    @Test
    public void acceptingAHallOrder() {
        login(PHONE, "driver123");
        // Set in the store directly so the driver counts as online when accepting.
        srv.store.driver(PHONE).workStatus = 1;
        String id = order(1).getOrderId();
        HallViewModel vm = new HallViewModel();
        List<List<UserOrderBean>> hall = collect(vm.getHallOrders());
        List<UserOrderBean> accepted = collect(vm.getAcceptResult());

        vm.loadHallOrders();
        // The hall may hold orders seeded by other tests, so the new one is picked by id.
        UserOrderBean listed = first(hall).stream().filter(o -> id.equals(o.getOrderId())).findFirst().orElseThrow();
        vm.acceptOrder(listed);
        // Accepting moves the bean, the stored order and the driver to status 3.
        assertEquals(3, (int) first(accepted).getStatus());
        assertEquals(3, srv.store.orders.get(id).status);
        assertEquals(3, srv.store.driver(PHONE).workStatus);
    }

    @Test
    public void hallRowGrabButtonReachesTheScreensListener() {
        // No server is involved: the adapter is shown in a bare RecyclerView.
        Context context = ApplicationProvider.getApplicationContext();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        OrderPoolAdapter adapter = new OrderPoolAdapter();
        List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemChildClickListener((a, view, position) -> clicked.add(view.getId()));
        list.setAdapter(adapter);
        adapter.setList(List.of(GsonUtil.INSTANCE.fromJson(
                "{\"orderId\":\"1\",\"startLocation\":\"火车站\",\"orderDistance\":\"2.5\"}", UserOrderBean.class)));
        // Measuring and laying out at 480 by 800 makes the list create its row, so getChildAt(0)
        // has a view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        View row = list.getChildAt(0);
        // The distance text is a prefix, the value 2.5 and a km suffix.
        assertEquals("距您：2.5km", ((TextView) row.findViewById(R.id.tv_distance)).getText().toString());
        row.findViewById(R.id.btn_grab).performClick();
        // The grab button's click goes to the child-click listener exactly once, with the button's
        // id.
        assertEquals(List.of(R.id.btn_grab), clicked);
    }

    @Test
    public void acceptRefusedWith1101GoesToTheMessageEvent() {
        login(PHONE, "driver123");
        srv.store.driver(PHONE).workStatus = 1;
        UserOrderBean taken = order(1);
        // Another driver holds the order in status 3, so this driver's accept is refused.
        synchronized (srv.store) {
            Store.Order o = srv.store.orders.get(taken.getOrderId());
            o.status = 3;
            o.driverId = srv.store.driver("13800000002").id;
        }
        HallViewModel vm = new HallViewModel();
        List<Message> messages = collect(vm.getEvents().getMessageEvent());
        List<Integer> codes = collect(vm.getErrorCode());

        vm.acceptOrder(taken);
        // The screen's handleMessage sets the work status to 1 for this code.
        assertEquals(1101, first(messages).getCode());
        assertEquals("已被其他司机接单", messages.get(0).getMsg());
        // The refusal reaches only the message event: no error code is emitted and no accepted
        // order is set.
        assertTrue(codes.isEmpty());
        assertNull(vm.getAcceptResult().getValue());
    }

    @Test
    public void cancelWithAReason() {
        login(PHONE, "driver123");
        UserOrderBean bean = order(3);
        RejectOrderViewModel vm = new RejectOrderViewModel();
        List<Object> result = collect(vm.getResultLiveData());

        vm.cancelOrder(bean, "联系不上乘客");
        // Cancelling emits 1, ends the order at status 10 with the reason kept as its remark, and
        // returns the driver to work status 1.
        assertEquals(1, first(result));
        Store.Order o = srv.store.orders.get(bean.getOrderId());
        assertEquals(10, o.status);
        assertEquals("联系不上乘客", o.remark);
        assertEquals(1, srv.store.driver(PHONE).workStatus);
    }

    @Test
    public void settingsLogout() {
        login(PHONE, "driver123");
        SettingViewModel vm = new SettingViewModel();
        List<Integer> status = collect(vm.getLogoutStatus());

        vm.logout();
        // Logout clears the local session and the token on the server.
        assertEquals(1, (int) first(status));
        assertFalse(AppPrefs.Companion.isLoggedIn());
        assertNull(srv.store.driver(PHONE).token);
    }

    @Test
    public void changedPasswordWorksAtTheNextLogin() {
        String phone = "13800000002";
        try {
            login(phone, "driver456");
            PwdSetViewModel vm = new PwdSetViewModel();
            List<Integer> result = collect(vm.getResultLiveData());
            vm.modifyPwd("changed789", "driver456");
            assertEquals(1, (int) first(result));

            // The old password must now be refused.
            assertNull(login(phone, "driver456"));
            assertNotNull(login(phone, "changed789"));
        } finally {
            // Restores the password in the store whatever the outcome, since the store persists
            // across tests and other tests log in as this driver.
            srv.store.driver(phone).password = "driver456";
        }
    }

    @Test
    public void ongoingOrderIsRestoredAtEachStatusGroup() {
        login(PHONE, "driver123");
        String id = order(3).getOrderId();
        // One status from each group; the same order must come back, with the status it has at
        // that moment.
        for (int status : new int[]{4, 6, 8}) {
            srv.store.orders.get(id).status = status;
            MainViewModel vm = new MainViewModel();
            List<UserOrderBean> ongoing = collect(vm.getOngoingLiveData());
            vm.getOngoingList();
            assertEquals(id, first(ongoing).getOrderId());
            assertEquals(status, (int) ongoing.get(0).getStatus());
        }
        // The config fetched with it is stored: the socket address the home screen connects to.
        assertEquals("127.0.0.1", AppPrefs.Companion.getConfigInfo().getSocketUrl());
    }
}
