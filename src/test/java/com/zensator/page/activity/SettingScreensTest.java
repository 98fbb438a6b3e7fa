/*
 * Robolectric tests for the settings-page screens: PermissionSetActivity's battery and auto-start
 * guide, RepaymentSetActivity's QR-code upload, and PayQrCodeDialogFragment's title. They use the
 * tap, find, clickInDialog, open, launchIntent and text helpers that SystemCheckActivityTest
 * defines. All tests share one StubServer. Its store is read directly to check what an upload left
 * on the server. The upload tests first log in through LoginViewModel and wait for the token. The
 * config kept in AppPrefs is shared state that later steps read, and the dialog test rewrites it
 * before showing the dialog.
 */
package com.zensator.page.activity;

import static com.zensator.page.activity.SystemCheckActivityTest.clickInDialog;
import static com.zensator.page.activity.SystemCheckActivityTest.find;
import static com.zensator.page.activity.SystemCheckActivityTest.launchIntent;
import static com.zensator.page.activity.SystemCheckActivityTest.open;
import static com.zensator.page.activity.SystemCheckActivityTest.tap;
import static com.zensator.page.activity.SystemCheckActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.PictureSelectorFragment;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.webview.QMUIWebView;
import com.travel.edriver.R;
import com.zensator.TestBackend;
import com.zensator.baselib.bean.AppConfigInfoBean;
import com.zensator.baselib.utils.Utils;
import com.zensator.baselib.http.basic.config.HttpConfig;
import com.zensator.config.AppPrefs;
import com.zensator.config.UrlConstants;
import com.zensator.page.dialog.PayQrCodeDialogFragment;
import com.zensator.viewmodel.LoginViewModel;
import com.zensator.viewmodel.MainViewModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import stub.server.StubServer;

/** The two screens the settings page opens here: the battery/auto-start guide and the payee QR codes, and the dialog showing the codes. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    /**
     * Shared by every test. Its baseUrl builds the expected file URLs, and its store gives the
     * driver's saved config and the uploaded bytes.
     */
    private static StubServer srv;
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Runs once before any test in the class, so all tests talk to the same server and store.
     */
    @BeforeClass
    public static void backend() {
        srv = TestBackend.server();
    }

    /**
     * Returning to the screen alternates between two dialogs: first the battery-optimisation
     * request, then the vendor auto-start screen, then the battery one again. The hint text opens
     * the web guide with the device brand appended to the URL.
     */
    @Test
    public void guideAlternatesItsDialogsAndOpensSettingsAndThePage() {
        // Set before the activity is built, so its setup already sees this manufacturer. The
        // auto-start intent checked below targets that brand's security-centre package.
        ShadowBuild.setManufacturer("Xiaomi");
        ActivityController<PermissionSetActivity> screen =
                Robolectric.buildActivity(PermissionSetActivity.class, launchIntent(PermissionSetActivity.class)).setup();
        PermissionSetActivity page = screen.get();

        tap(page, R.id.tv_goto_setting);
        // The message embeds the app name from Utils.getAppName(), so it is matched by prefix
        // through find rather than compared whole.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "需要" + Utils.getAppName() + "关闭电池优化"));
        clickInDialog("确定");
        // getNextStartedActivity removes the intent it returns from the recorded queue, so each
        // later check sees only activities started after it.
        Intent battery = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:" + app.getPackageName(), battery.getDataString());

        screen.pause().resume(); // back from the battery screen: the auto-start dialog follows
        clickInDialog("确定");
        Intent autoStart = shadowOf(page).getNextStartedActivity();
        assertEquals("com.miui.securitycenter", autoStart.getComponent().getPackageName());
        screen.pause().resume(); // back again: the sequence starts over at the battery dialog
        // The resume alone starts nothing. The battery intent appears only after the next tap and
        // confirm, which shows the cycle restarted rather than repeated the auto-start step.
        assertNull(shadowOf(page).getNextStartedActivity());
        tap(page, R.id.tv_goto_setting);
        clickInDialog("确定");
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(page).getNextStartedActivity().getAction());

        tap(page, R.id.tv_hint);
        Intent web = shadowOf(page).getNextStartedActivity();
        // The guide screen is built from the captured intent, so it receives the same extras the
        // settings page put in.
        WebViewActivity guide = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        QMUIWebView view = guide.findViewById(R.id.webview_container);
        // Expected URL: the configured setting URL plus "?brand=" and Build.BRAND, exactly as
        // loaded into the QMUIWebView.
        assertEquals(UrlConstants.INSTANCE.getSettingUrl() + "?brand=" + Build.BRAND, shadowOf(view).getLastLoadedUrl());
    }

    /**
     * Full upload path: log in, load the app config, open the screen (shows "未设置"), tap re-upload,
     * hand the picker a real PNG, then check the label, the saved URL, the server-side bytes and
     * the image view.
     */
    @Test
    public void pickedImageIsUploadedStoredAndShown() throws Exception {
        new LoginViewModel().login("13800000001", "driver123");
        TestBackend.await(() -> AppPrefs.Companion.getToken2() != null);
        // Fetching the ongoing list also brings in the app config. The await on a non-null socket
        // URL is the sign that the config has been stored.
        new MainViewModel().getOngoingList();
        TestBackend.await(() -> AppPrefs.Companion.getConfigInfo().getSocketUrl() != null);
        // Granted before the tap. After the tap the picker's start is asserted straight away, with
        // no permission dialog in between.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RepaymentSetActivity page = open(RepaymentSetActivity.class);
        assertEquals("未设置", text(page, R.id.tv_wechat_code));

        // The picker takes no tap in its first 600 ms of uptime, where the test clock starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(page, R.id.tv_reupload_wechat);
        Intent pickerIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), pickerIntent.getComponent().getClassName());
        // The picker opens on an empty gallery here (no media store), so the picked file is handed to its
        // fragment's result event, the path a tap on its "done" button takes; the fragment calls the screen back.
        PictureSelectorSupporterActivity picker = Robolectric.buildActivity(PictureSelectorSupporterActivity.class, pickerIntent).setup().get();
        // A 64×64 black PNG written to the cache dir. Its exact bytes are compared later with what
        // the server stored.
        File picked = new File(app.getCacheDir(), "qr.png");
        Bitmap qr = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        qr.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PictureSelectorFragment gallery = (PictureSelectorFragment) picker.getSupportFragmentManager()
                .findFragmentByTag(PictureSelectorFragment.TAG);
        // Wrapped in an ArrayList because List.of is immutable and the result event receives a
        // plain list. The picker is expected to finish afterwards.
        gallery.onResultEvent(new ArrayList<>(List.of(LocalMedia.generateLocalMedia(picker, picked.getPath()))));
        assertTrue(picker.isFinishing());

        TestBackend.await(() -> "已设置".equals(text(page, R.id.tv_wechat_code)));
        String url = AppPrefs.Companion.getConfigInfo().getWechatQrcodeUrl();
        // Only the prefix "/files/paycode/" and the suffix "_wxpayqrcode.png" are fixed. The name
        // between them is left to the server. The URL is passed as the failure message.
        assertTrue(url, url.startsWith(srv.baseUrl() + "/files/paycode/") && url.endsWith("_wxpayqrcode.png"));
        // The driver's server-side config must hold the very URL the app saved locally.
        assertEquals(url, srv.store.config(srv.store.driver("13800000001")).get("wechatQrcodeUrl"));
        // Stripping baseUrl + "/files/" gives the store key. For example,
        // ".../files/paycode/a_wxpayqrcode.png" becomes "paycode/a_wxpayqrcode.png", whose bytes
        // must equal the file written above.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), srv.store.files.get(url.substring((srv.baseUrl() + "/files/").length())));
        ImageView shown = page.findViewById(R.id.iv_wechat_code);
        TestBackend.await(() -> shown.getDrawable() instanceof BitmapDrawable); // fetched from the stored URL
        // After a successful upload the button label reads "重新上传".
        assertEquals("重新上传", text(page, R.id.tv_reupload_wechat));
    }

    /**
     * With the session ended on the server, both the WeChat and the Alipay upload must end with a
     * "上传失败" toast and leave no dialog showing.
     */
    @Test
    public void aRefusedUploadTokenEndsTheLoadingWithAMessage() throws Exception {
        new LoginViewModel().login("13800000001", "driver123");
        TestBackend.await(() -> AppPrefs.Companion.getToken2() != null);
        RepaymentSetActivity page = open(RepaymentSetActivity.class);
        srv.store.logout(srv.store.driver("13800000001")); // the session ends: the token is refused with 401
        String picked = new File(app.getCacheDir(), "qr.png").getPath();
        for (Runnable upload : new Runnable[] {() -> page.getViewModel().setWxPayQrcode(picked),
                () -> page.getViewModel().setAliPayQrcode(picked)}) { // what the picker's result calls
            // Reset for each upload, so the await cannot match the toast left by the previous pass
            // of the loop.
            ShadowToast.reset();
            upload.run();
            TestBackend.await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
            // getShownDialogs lists every dialog shown so far in the test, so each one, including
            // the loading dialog, must be closed by now.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                assertFalse("the loading dialog is closed", shown.isShowing());
            }
        }
    }

    /**
     * Points the HTTP layer at a port where nothing listens, checks the same failure toast and
     * closed dialogs, then restores the server address.
     */
    @Test
    public void anUnreachableServerEndsTheUploadLoadingWithAMessage() throws Exception {
        RepaymentSetActivity page = open(RepaymentSetActivity.class);
        System.setProperty("edriver.server", "http://127.0.0.1:1"); // nothing listens: the token request fails
        // Re-initialised after the property change, so the following requests go to the new
        // address.
        HttpConfig.INSTANCE.init();
        try {
            ShadowToast.reset();
            page.getViewModel().setWxPayQrcode(new File(app.getCacheDir(), "qr.png").getPath());
            TestBackend.await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                assertFalse("the loading dialog is closed", shown.isShowing());
            }
        } finally {
            System.setProperty("edriver.server", srv.baseUrl());
            HttpConfig.INSTANCE.init();
        }
    }

    /**
     * With only the Alipay URL set, the dialog has one page, and its title must be "支付宝收款码".
     */
    @Test
    public void theOnlyCodeSetIsTitledByItsKind() {
        AppConfigInfoBean cfg = AppPrefs.Companion.getConfigInfo();
        cfg.setWechatQrcodeUrl(null);
        cfg.setAlipayQrcodeUrl(srv.baseUrl() + "/files/paycode/ali.png");
        // Saved back through the setter, so the dialog reads the changed config when it loads.
        AppPrefs.Companion.setConfigInfo(cfg);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The callback is a Kotlin function type returning Unit, so the Java lambda returns
        // Unit.INSTANCE. A bare FragmentActivity hosts it.
        new PayQrCodeDialogFragment(() -> Unit.INSTANCE).show(host.getSupportFragmentManager(), "pay");
        // Runs the pending fragment transaction so the dialog is created and shown before
        // getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager2 pager = dialog.findViewById(R.id.vp_qr_code);
        // ViewPager2's child 0 is its internal RecyclerView. Exactly one child there means the
        // single page has been laid out before the title is read.
        TestBackend.await(() -> pager.getAdapter() != null && pager.getChildAt(0) != null
                && ((RecyclerView) pager.getChildAt(0)).getChildCount() == 1); // the one page is laid out and selected
        assertEquals("支付宝收款码", ((TextView) dialog.findViewById(R.id.tv_qr_code_title)).getText().toString());
    }
}
