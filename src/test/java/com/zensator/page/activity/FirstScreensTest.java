/*
 * Opens three simple screens under Robolectric with the Intent their real callers build, then
 * checks what each shows. startedBy runs a caller's launch code on a bare host Activity and
 * returns the Intent it started, which then builds the screen under test. TestBackend.server()
 * runs once so a back end is up before any screen starts.
 */
package com.zensator.page.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.webview.QMUIWebView;
import com.travel.edriver.R;
import com.zensator.TestBackend;
import com.zensator.common.base.BaseActivity;
import com.zensator.config.UrlConstants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web page viewer, the customer page and the wallet, each opened from its caller's Intent. */
@RunWith(RobolectricTestRunner.class)
public class FirstScreensTest {
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    /** The Intent a screen gets from its caller, an Activity. */
    private static Intent startedBy(java.util.function.Consumer<Activity> caller) {
        // A plain host Activity, so the intent carries only what the launch code itself adds.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        caller.accept(host);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void webPageLoadsTheGivenUrlUnderItsTitle() {
        String url = UrlConstants.INSTANCE.getChargeRuleUrl();
        // The title and url passed here are what the page must show and load.
        Intent intent = startedBy(host -> WebViewActivity.launcher.start(host, "计费规则", url));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("计费规则", page.getTopBar().getTopBar().getTitle().toString());
        QMUIWebView web = page.findViewById(R.id.webview_container);
        // The shadow records the last url passed to loadUrl.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void customerPageShowsItsBarAndGoesBack() {
        Intent intent = startedBy(host -> BaseActivity.Companion.launch(host, CustomerActivity.class));
        CustomerActivity page = Robolectric.buildActivity(CustomerActivity.class, intent).setup().get();
        QMUITopBarLayout bar = page.findViewById(R.id.topbar);
        assertEquals(page.getColor(R.color.app_color_theme_3), ((ColorDrawable) bar.getBackground()).getColor());
        // The back button must finish the page.
        page.findViewById(R.id.ibtn_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void walletShowsItsRows() {
        Intent intent = startedBy(host -> BaseActivity.Companion.launch(host, WalletActivity.class));
        WalletActivity page = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        assertEquals("钱包", page.getTopBar().getTopBar().getTitle().toString());
        RecyclerView rows = page.findViewById(R.id.rv_content);
        // The adapter must hold exactly 51 items.
        assertEquals(51, rows.getAdapter().getItemCount());
    }
}
