/*
 * Robolectric tests start the app from its launcher intent and follow the privacy-consent dialog,
 * the login screen's checks, and a second launch that reaches MainActivity directly. One
 * StubServer is shared by the class, and its store shows whether login issued a token. Each test
 * first grants phone-state and all three location permissions. The phone-state test then revokes
 * one of them to reach the rationale path.
 */
package com.zensator.page.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.travel.edriver.R;
import com.zensator.Screens;
import com.zensator.TestBackend;
import com.zensator.config.AppPrefs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import android.os.Looper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.server.StubServer;

/** The start from the launcher: privacy consent, login (and the device-state permission it asks for), and the second start straight to home. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * Read to check the driver's token on the server, which is null until a login request
     * succeeds.
     */
    private static StubServer srv;
    private Application app;

    /**
     * Runs once per class. The property holds a fixed location as latitude, longitude, city,
     * district and street, comma-separated.
     */
    @BeforeClass
    public static void backend() {
        srv = TestBackend.server();
        System.setProperty("amap.stub.location", "24.4800,118.0900,厦门市,思明区,湖滨南路");
    }

    /**
     * Runs before each test, so screens start with these permissions already granted unless a test
     * denies one itself.
     */
    @Before
    public void device() {
        app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /**
     * Resolves the intent the launcher would send and fails early if it no longer targets
     * LogoActivity. The activity is then built through its full lifecycle with that intent.
     */
    private LogoActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LogoActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LogoActivity.class, launcher).setup().get();
    }

    /**
     * Declining the terms must finish the logo screen without starting any other activity.
     */
    @Test
    public void refusingThePrivacyTermsClosesTheApp() {
        LogoActivity logo = launch();
        // Screens.texts gathers the dialog's text, and the check only requires that it begins with
        // the policy title.
        assertTrue(Screens.texts(Screens.dialog().getWindow().getDecorView()).startsWith("隐私政策与用户协议指引概要"));
        Screens.tapInDialog("不同意");
        assertTrue(logo.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * After consent, login first rejects an empty account, then an unticked privacy box, and
     * succeeds only once the box is ticked. A later launch goes to MainActivity without logging in
     * again.
     */
    @Test
    public void consentThenLoginOpensHomeAndTheNextStartGoesStraightThere() {
        LogoActivity logo = launch();
        Screens.tapInDialog("同意");
        assertTrue(logo.isFinishing());
        LoginActivity login = Screens.next(LoginActivity.class);

        Screens.tap(login.findViewById(R.id.rtv_login));
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_user_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("driver123");
        Screens.tap(login.findViewById(R.id.rtv_login));
        // An animation on the privacy row is the sign that the unticked box stopped the login.
        assertNotNull(login.findViewById(R.id.ll_privicy).getAnimation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Idling a second first lets any request that had been sent complete, so a null token
        // shows no login reached the server.
        assertNull(srv.store.driver("13800000001").token);

        ((CheckBox) login.findViewById(R.id.cb_privicy)).setChecked(true);
        Screens.tap(login.findViewById(R.id.rtv_login));
        MainActivity home = Screens.next(MainActivity.class);
        assertNotNull(srv.store.driver("13800000001").token);
        assertTrue(login.isFinishing());
        // Home is finished before relaunching, so the next MainActivity found comes from the
        // second start.
        home.finish();

        launch();
        // A second of main-looper time passes before expecting MainActivity, so the logo screen's
        // move to home happens within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Screens.next(MainActivity.class);
    }

    /**
     * With phone state refused and a rationale due, the login tap shows the rationale dialog
     * first. Tapping "好的" must then request READ_PHONE_STATE alone, with request code 1.
     */
    @Test
    public void phoneStateAskedAgainAfterARefusalGoesToTheSystem() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        // The stored device id is emptied, so the login tap has to go through the phone-state
        // request.
        AppPrefs.Companion.setDeviceId("");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        Screens.tap(login.findViewById(R.id.rtv_login));
        Screens.tapInDialog("好的");
        PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertNotNull("the phone-state request goes on after its rationale", asked);
        assertEquals(1, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
    }
}
