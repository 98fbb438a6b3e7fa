/*
 * Robolectric tests for SystemCheckActivity, plus the static helpers (launchIntent, open, text,
 * tap, clickInDialog, find) that SettingScreensTest imports. Before each test the shared
 * LocationHolder is cleared and the test instance registers on EventBus to count
 * RequestLocationEvent. After each test the socket is disconnected and the instance unregistered.
 * A test sets network, notification, permission and GPS state through Robolectric shadows, opens
 * the screen, waits for the total status row to appear, then checks the status rows and what each
 * row's tap leads to.
 */
package com.zensator.page.activity;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.amap.api.location.AMapLocationClient;
import com.silencedut.hub.Hub;
import com.travel.edriver.R;
import com.zensator.TestBackend;
import com.zensator.baselib.bean.AppConfigInfoBean;
import com.zensator.common.base.BaseActivity;
import com.zensator.common.imservice.ISocketService;
import com.zensator.config.AppPrefs;
import com.zensator.event.RequestLocationEvent;
import com.zensator.location.LocationHolder;
import com.zensator.viewmodel.LoginViewModel;
import com.zensator.viewmodel.MainViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

/** The system self-check screen against the back-end stand-in, the socket and the AMap location stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SystemCheckActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * The socket service from Hub. Tests connect and disconnect it directly to change what the
     * connection row reports.
     */
    private final ISocketService socket = Hub.getImpl(ISocketService.class);
    /**
     * Counts RequestLocationEvent posts while this instance is registered. JUnit makes a new
     * instance per test, so it starts at zero each time.
     */
    private int locationRequests;

    /**
     * Runs once per class. The location property gives every AMapLocationClient in these tests the
     * same fixed fix.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.server();
        System.setProperty(AMapLocationClient.PROPERTY, "24.4798,118.0894,厦门市,思明区,湖滨南路");
    }

    /**
     * Clearing the holder means a location exists only after takeAFix. Registering here lets
     * onRequestLocation count events from the screen.
     */
    @Before
    public void noFixYet() {
        LocationHolder.INSTANCE.setLocation(null);
        EventBus.getDefault().register(this);
    }

    /**
     * Leaves the socket down and removes this instance from EventBus, so the next test's instance
     * is the only subscriber.
     */
    @After
    public void disconnect() {
        socket.disconnectMsgServer();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onRequestLocation(RequestLocationEvent event) {
        locationRequests++;
    }

    /** The Intent the driver centre and the settings page start their screens with. */
    static Intent launchIntent(Class<?> screen) {
        // A throwaway host activity lets BaseActivity.launch build the intent. The started intent
        // is then taken from the host's shadow, with whatever extras and flags launch adds.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BaseActivity.Companion.launch(host, screen);
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Builds the screen through create, start and resume using the same intent a real launch would
     * pass.
     */
    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, launchIntent(screen)).setup().get();
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView present in the page's
     * layout.
     */
    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** A click that the screens' 200 ms click debounce lets through. */
    static void tap(Activity page, int id) {
        View v = page.findViewById(id);
        // The debounce keeps the last click time in this view tag. Clearing it makes the click
        // count as the first one, so no waiting is needed.
        v.setTag(com.qmuiteam.qmui.R.id.qmui_click_timestamp, null);
        v.performClick();
    }

    /**
     * Acts only on the latest dialog shown. If no view's text starts with the label, find returns
     * null and the click fails with a NullPointerException.
     */
    static void clickInDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View action = find(dialog.getWindow().getDecorView(), label);
        action.performClick();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text starts with the
     * label, or null. A label "确定" also matches a text such as "确定删除" if that comes first.
     */
    static View find(View v, String label) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(label)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs one pass of the checks and waits until the total shows again. */
    private static void check(SystemCheckActivity page) {
        tap(page, R.id.rtv_refresh);
        // The wait ends once the total row is visible again, which marks the end of this pass.
        TestBackend.await(() -> page.findViewById(R.id.tv_total_status).getVisibility() == View.VISIBLE);
    }

    /** What the home screen's location client does: the stand-in's fix goes to LocationHolder. */
    private void takeAFix() {
        // Built on the application context. The listener stores each fix in LocationHolder, which
        // is where the screen's location check looks.
        AMapLocationClient client = new AMapLocationClient(app);
        client.setLocationListener(LocationHolder.INSTANCE::setLocation);
        client.startLocation();
        TestBackend.await(() -> LocationHolder.INSTANCE.getLocation() != null);
        // Stopped once a fix is held, so no further fixes change the holder while the test runs.
        client.stopLocation();
    }

    private void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /**
     * Starts with everything healthy: logged in, config loaded, socket connected, all permissions
     * granted and a fix held. It then breaks the socket, and later fine location, checking that
     * each breakage shows only in its own row.
     */
    @Test
    public void allInPlaceReadsNormalThenSocketAndLocationFailuresShow() {
        LoginViewModel login = new LoginViewModel();
        login.login("13800000001", "driver123");
        TestBackend.await(() -> AppPrefs.Companion.getToken2() != null);
        new MainViewModel().getOngoingList();
        // The socket host comes from the config fetched with the ongoing list. Waiting for it
        // ensures the connect below uses the server's values.
        TestBackend.await(() -> "127.0.0.1".equals(AppPrefs.Companion.getConfigInfo().getSocketUrl()));
        AppConfigInfoBean cfg = AppPrefs.Companion.getConfigInfo();
        // The config holds the port as a string. parseInt throws if it is not a plain number.
        socket.connect(cfg.getSocketUrl(), Integer.parseInt(cfg.getSocketPort()));
        TestBackend.await(socket::isConnected);
        grant(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION, READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE, RECORD_AUDIO, READ_PHONE_STATE);
        takeAFix();

        SystemCheckActivity page = open(SystemCheckActivity.class);
        TestBackend.await(() -> page.findViewById(R.id.tv_total_status).getVisibility() == View.VISIBLE);
        for (int row : new int[]{R.id.tv_net_status, R.id.tv_location_status, R.id.tv_connect_status, R.id.tv_audio_status}) {
            assertEquals("正常", text(page, row));
        }
        assertEquals("存储权限正常", text(page, R.id.tv_permission_storage_status));
        assertEquals("语音权限正常", text(page, R.id.tv_permission_audio_status));
        assertEquals("电话权限正常", text(page, R.id.tv_permission_phone_status));
        assertEquals("正常", text(page, R.id.tv_total_status));

        // The socket is disconnected under the screen. A new pass must then mark the connection
        // row and the total "异常".
        socket.disconnectMsgServer();
        check(page);
        assertEquals("异常", text(page, R.id.tv_connect_status));
        assertEquals("异常", text(page, R.id.tv_total_status));
        tap(page, R.id.socket_check);
        // The retry action in the socket dialog reconnects, and the row must turn back to "正常"
        // with the service connected.
        clickInDialog("重试");
        TestBackend.await(() -> "正常".equals(text(page, R.id.tv_connect_status)));
        assertTrue(socket.isConnected());

        // Revoking fine location must flip only the location row. The connection row stays "正常",
        // showing the rows are judged independently.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
        check(page);
        assertEquals("异常", text(page, R.id.tv_location_status));
        assertEquals("正常", text(page, R.id.tv_connect_status));
    }

    /**
     * Every check starts failed, and each row's tap must lead to its own remedy: a location
     * request event, a permission request, notification settings, a network message, location
     * permission requests with their own codes, and location-source settings.
     */
    @Test
    public void eachFailingCheckLeadsToItsOwnRemedy() {
        // no network, notifications off, socket down, no fix, storage and audio refused
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // Storage and audio stay ungranted. Location and phone state are granted, so the
        // phone-state row alone reads normal.
        grant(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION, READ_PHONE_STATE);
        SystemCheckActivity page = open(SystemCheckActivity.class);
        TestBackend.await(() -> page.findViewById(R.id.tv_total_status).getVisibility() == View.VISIBLE);
        for (int row : new int[]{R.id.tv_net_status, R.id.tv_location_status, R.id.tv_connect_status, R.id.tv_audio_status,
                R.id.tv_total_status}) {
            assertEquals("异常", text(page, row));
        }
        assertEquals("存储权限异常", text(page, R.id.tv_permission_storage_status));
        assertEquals("语音权限异常", text(page, R.id.tv_permission_audio_status));
        assertEquals("电话权限正常", text(page, R.id.tv_permission_phone_status));

        tap(page, R.id.location_check); // -3: no fix, so a fix is asked for
        // Exactly one RequestLocationEvent was posted by that tap.
        assertEquals(1, locationRequests);
        tap(page, R.id.permission_check);
        PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // The permission row requests all four permissions in one call with request code 9, phone
        // state included though it is already granted.
        assertEquals(9, asked.requestCode);
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO, READ_PHONE_STATE},
                asked.requestedPermissions);
        tap(page, R.id.notice_check);
        clickInDialog("允许");
        // Choosing "允许" in the notification dialog opens the app's notification settings.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        tap(page, R.id.net_check);
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "网络请求失败，请检查您的网络") != null);

        // A fix is taken first, so the no-fix case no longer applies and the next location taps
        // reach the permission cases.
        takeAFix();
        shadowOf(app).denyPermissions(ACCESS_BACKGROUND_LOCATION);
        check(page);
        tap(page, R.id.location_check); // -1
        // A new pass runs before each tap, so the remedy reflects the state just set. Missing
        // background location gives request code 7.
        assertEquals(7, shadowOf(page).getLastRequestedPermission().requestCode);
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
        check(page);
        tap(page, R.id.location_check); // -2
        // With fine location also revoked, the tap requests with code 8.
        assertEquals(8, shadowOf(page).getLastRequestedPermission().requestCode);
        grant(ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION);
        // Permissions are granted back and only the GPS provider is switched off. The row is still
        // "异常", and its remedy is now a dialog that opens location-source settings.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        check(page);
        assertEquals("异常", text(page, R.id.tv_location_status));
        tap(page, R.id.location_check); // -4: GPS off
        clickInDialog("确定");
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }
}
