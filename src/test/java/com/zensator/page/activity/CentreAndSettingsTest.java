/*
 * Exercises the driver centre and the settings screens reached from it, logging in through
 * LoginViewModel and comparing the app's screens with the StubServer store. login first ends any
 * stored session for the phone, then waits until the store's token equals the one the app saved in
 * AppPrefs, so each test starts with a matching session. Navigation goes through the Screens
 * helpers: tap a view, then Screens.next hands back the activity started next. Tests share one
 * store, so one test logs in with whatever password the store currently holds.
 */
package com.zensator.page.activity;

import static com.zensator.Screens.tap;
import static com.zensator.TestBackend.await;
import static com.zensator.TestBackend.call;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.travel.edriver.R;
import com.zensator.Screens;
import com.zensator.TestBackend;
import com.zensator.api.AppDataSource;
import com.zensator.config.AppPrefs;
import com.zensator.util.AESUtil;
import com.zensator.viewmodel.LoginViewModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import stub.server.StubServer;

/** The driver centre and the settings reached from it: logout, password change, version check and install. */
@RunWith(RobolectricTestRunner.class)
public class CentreAndSettingsTest {
    /**
     * Set once before any test; its store is read and changed directly by the tests.
     */
    private static StubServer srv;
    /**
     * Used to grant permissions and to read the intents the app starts.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @BeforeClass
    public static void backend() {
        srv = TestBackend.server();
        // Set before any test so it is already in place when screens that need a location start.
        System.setProperty("amap.stub.location", "24.4800,118.0900,厦门市,思明区,湖滨南路");
    }

    private void login(String phone, String pwd) {
        srv.store.logout(srv.store.driver(phone)); // an earlier test's session ends without kicking its socket
        new LoginViewModel().login(phone, pwd);
        // Login answers asynchronously, so this polls until the store's token for the phone
        // matches the token AppPrefs saved.
        await(() -> srv.store.driver(phone).token != null && srv.store.driver(phone).token.equals(AppPrefs.Companion.getToken2()));
    }

    private SettingActivity settings() {
        // Settings is reached by tapping the centre's settings row; Screens.next returns the
        // started SettingActivity.
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, new Intent(app, UserCenterActivity.class)).setup().get();
        tap(centre.findViewById(R.id.v_setting));
        return Screens.next(SettingActivity.class);
    }

    /**
     * Depth-first search returning the first view whose text matches, by characters.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }

    /**
     * All three fields are set on each call, so one call fully defines the form the commit button
     * sees.
     */
    private static void type(PwdSetActivity pwd, String old, String neu, String again) {
        ((EditText) pwd.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) pwd.findViewById(R.id.et_new_pwd)).setText(neu);
        ((EditText) pwd.findViewById(R.id.et_new_again_pwd)).setText(again);
    }

    @Test
    public void centreShowsTheDriverAndEachEntryOpensItsScreen() {
        // Granted up front for the home screen built next.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        login("13800000001", "driver123");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        tap(home.findViewById(R.id.ibtn_user));
        UserCenterActivity centre = Screens.next(UserCenterActivity.class);
        Map<String, Object> info = srv.store.driverInfo(srv.store.driver("13800000001"));
        // The driver info arrives asynchronously, so this waits until the name shows.
        await(() -> info.get("name").equals(((TextView) centre.findViewById(R.id.tv_name)).getText().toString()));
        // The expected run of texts, built from the store's driverInfo in the form the assertion
        // compares against Screens.texts.
        String shown = info.get("name") + "|等级：" + info.get("star") + "星|积分：" + info.get("integral") + "|本月有效在线时长"
                + info.get("onLineLength") + "小时|" + info.get("todayIncome") + "|" + info.get("yesterdayIncome") + "|"
                + info.get("balance") + "|" + info.get("todayOrder") + "|我的订单|";
        // The first argument is the full text dump, printed if the check fails.
        assertTrue(Screens.texts(centre.getWindow().getDecorView()), Screens.texts(centre.getWindow().getDecorView()).contains(shown));

        // Each pair is a centre row id and the screen that row must start.
        Object[][] rows = {{R.id.v_order, UserOrderActivity.class}, {R.id.v_leave, LeaveActivity.class},
                {R.id.v_statics, StaticsCenterActivity.class}, {R.id.v_setting, SettingActivity.class},
                {R.id.v_notice, NoticeActivity.class}, {R.id.v_system_check, SystemCheckActivity.class},
                {R.id.v_wallet, BillDetailActivity.class}};
        for (Object[] row : rows) {
            tap(centre.findViewById((Integer) row[0]));
            // getNextStartedActivity consumes each intent, so each check sees only the tap just
            // made.
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        tap(centre.findViewById(R.id.v_customer)); // the number from the config the home screen fetched
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled number must equal customerPhone in the store's config.
        assertEquals("tel:" + srv.store.cfg.get("customerPhone").getAsString(), dial.getDataString());
        tap(centre.findViewById(R.id.v_promotion)); // the stand-in's driver has no promotion code yet
        assertEquals("你的推广二维码暂未生成，请联系公司获取。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void companysPromotionCodeShowsFromTheCentre() throws Exception {
        login("13800000002", srv.store.driver("13800000002").password); // the password test may have changed it
        // A 64×64 black PNG registered through TestBackend.control for driver 1002, so the
        // promotion dialog has an image to load.
        Bitmap qr = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        qr.eraseColor(Color.BLACK);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        qr.compress(Bitmap.CompressFormat.PNG, 100, png);
        TestBackend.control("promotion?driver=1002", png.toByteArray());

        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, new Intent(app, UserCenterActivity.class)).setup().get();
        // Waiting for the name means the centre's info has loaded before the promotion tap.
        await(() -> ((TextView) centre.findViewById(R.id.tv_name)).getText().length() > 0);
        tap(centre.findViewById(R.id.v_promotion));
        View dialog = Screens.dialog().getWindow().getDecorView();
        // The image is set asynchronously, so this polls until the view has a drawable.
        await(() -> ((ImageView) dialog.findViewById(R.id.iv_qr_code)).getDrawable() != null);
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() {
        login("13800000001", "driver123");
        SettingActivity settings = settings();
        tap(settings.findViewById(R.id.rtv_logout));
        Screens.tapInDialog("退出");
        Screens.next(LoginActivity.class);
        assertTrue(settings.isFinishing());
        // Logout must clear the token on both sides: the store's and AppPrefs'.
        assertNull(srv.store.driver("13800000001").token);
        assertNull(AppPrefs.Companion.getToken2());
    }

    @Test
    public void passwordChangeTakesEffectAtTheBackEnd() throws Exception {
        login("13800000002", "driver456");
        tap(settings().findViewById(R.id.pwd_set_container));
        PwdSetActivity pwd = Screens.next(PwdSetActivity.class);
        // The repeat field holds a single space.
        type(pwd, "driver456", "newpass1", " ");
        assertFalse(pwd.findViewById(R.id.rtv_commit).isEnabled()); // a blank field holds the button
        type(pwd, "driver456", "newpass1", "newpass2");
        tap(pwd.findViewById(R.id.rtv_commit));
        // Mismatched entries only toast: the store keeps the old password and no screen starts.
        assertEquals("2次输入密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("driver456", srv.store.driver("13800000002").password);
        assertNull(shadowOf(app).peekNextStartedActivity());
        type(pwd, "driver456", "newpass1", "newpass1");
        tap(pwd.findViewById(R.id.rtv_commit));
        // A successful change opens login and closes the password screen.
        Screens.next(LoginActivity.class);
        assertEquals("修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(pwd.isFinishing());
        // Back-end proof: the new password logs in with 200 and the old one no longer does.
        assertEquals(200, call(c -> new AppDataSource().login("13800000002", AESUtil.INSTANCE.Encrypt("newpass1", "AES_KEY_PLACEHOLDER"), c)).getCode());
        assertNotEquals(200, call(c -> new AppDataSource().login("13800000002", AESUtil.INSTANCE.Encrypt("driver456", "AES_KEY_PLACEHOLDER"), c)).getCode());
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        login("13800000001", "driver123");
        SettingActivity settings = settings();
        tap(settings.findViewById(R.id.version_check_container)); // the offered version is the app's own
        await(() -> "无需更新".equals(ShadowToast.getTextOfLatestToast()));
        // Raising versionInt above the app's own makes the next check offer an update.
        srv.store.version.addProperty("versionInt", 2); // newer than the app's versionCode 1
        srv.store.version.addProperty("version", "1.1");
        tap(settings.findViewById(R.id.version_check_container));
        // The dialog is built after the check answers, so this polls for its text.
        await(() -> Screens.texts(Screens.dialog().getWindow().getDecorView()).startsWith("发现新版本1.1"));
        View dialog = Screens.dialog().getWindow().getDecorView();
        assertTrue(Screens.texts(dialog).contains("|升级内容：\nFirst release.\n发布时间：2024-01-01 10:00:00\n|暂不更新|确定|"));

        tap(find(dialog, "确定")); // installing from the app is not allowed yet: its setting opens, the dialog stays
        Intent allow = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.getAction());
        assertEquals("package:" + app.getPackageName(), allow.getDataString());

        // Allows package installs and registers an activity for content-scheme APK views, so the
        // install intent can resolve.
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).setCanRequestPackageInstalls(true);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        shadowOf(pm).addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("content");
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(pm).addIntentFilterForActivity(installer, filter);
        tap(find(dialog, "确定"));
        // The grant result is then delivered by hand with the same request code 6.
        assertEquals(6, shadowOf(settings).getLastRequestedPermission().requestCode); // storage, whose grant starts the download
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(settings).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.onRequestPermissionsResult(6, shadowOf(settings).getLastRequestedPermission().requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The download runs asynchronously, so this waits for the next started intent.
        await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The read grant lets the installer open the content Uri.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = install.getData();
        assertEquals("content://com.travel.edriver.fileprovider", uri.getScheme() + "://" + uri.getAuthority());
        // The bytes the server offers must equal those readable through the shared Uri, showing
        // the whole file was saved.
        try (InputStream offered = new URL(srv.baseUrl() + "/apk/driver-1.1.apk").openStream();
             InputStream shared = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(offered.readAllBytes(), shared.readAllBytes());
        }
    }
}
