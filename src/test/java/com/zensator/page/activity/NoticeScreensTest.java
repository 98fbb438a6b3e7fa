/*
 * Checks the notices list and detail screens, and the base activity's handling of session and
 * order errors, in Robolectric against the stub server. publishNotices replaces the server's
 * seeded "notices" array with generated notices, and restoreNotices puts back the array saved in
 * backend once the class ends. Most tests publish notices, log in through AppDataSource, open
 * NoticeActivity with a plain intent, and then wait on its views, because the list fills only once
 * the server answers.
 */
package com.zensator.page.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.travel.edriver.R;
import com.zensator.TestBackend;
import com.zensator.api.AppDataSource;
import com.zensator.api.OrderDataSource;
import com.zensator.baselib.bean.UserInfoBean;
import com.zensator.baselib.http.basic.config.HttpConfig;
import com.zensator.baselib.http.basic.BaseResponse;
import com.zensator.config.AppPrefs;
import com.zensator.util.AESUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import stub.server.StubServer;

/** The notices list and detail against the back-end stand-in, and the base activity's answer to 401 and 1100. */
@RunWith(RobolectricTestRunner.class)
public class NoticeScreensTest {
    private static StubServer srv;
    private static JsonArray seeded;

    @BeforeClass
    public static void backend() {
        srv = TestBackend.server();
        // Kept so that restoreNotices can put the seeded list back for the tests that run after
        // this class.
        seeded = srv.store.seed.getAsJsonArray("notices");
    }

    @AfterClass
    public static void restoreNotices() {
        synchronized (srv.store) {
            srv.store.seed.add("notices", seeded);
        }
    }

    /** Publishes notices 1..n on the stand-in, notice n the newest. */
    private static void publishNotices(int n) {
        JsonArray list = new JsonArray();
        for (int i = 1; i <= n; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", i);
            o.addProperty("title", "Notice " + i);
            o.addProperty("content", "<p>Text of notice <b>" + i + "</b></p>");
            o.addProperty("author", "Operations");
            // The day of the month is i, so the highest-numbered notice is also the newest by
            // publish time.
            o.addProperty("publishTime", String.format("2024-01-%02d 09:00:00", i));
            o.addProperty("validTime", "2099-12-31 23:59:59");
            o.addProperty("status", 1);
            list.add(o);
        }
        synchronized (srv.store) {
            srv.store.seed.add("notices", list);
        }
    }

    /** Logs in as LoginViewModel does and keeps the user info. */
    private static void login() throws Exception {
        // runBlocking runs the suspend login to completion on this thread. The password goes
        // through AESUtil.Encrypt before the call.
        BaseResponse<UserInfoBean> r = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                new AppDataSource().login("13800000001", AESUtil.INSTANCE.Encrypt("driver123", "AES_KEY_PLACEHOLDER"), cont));
        // The screens opened next read the session from AppPrefs, so the response's data is saved
        // there.
        AppPrefs.Companion.setUserInfo(r.getData());
    }

    /** Opens the list the way the home and driver-centre screens do: a plain Intent. */
    static NoticeActivity openNotices() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), NoticeActivity.class);
        return Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesThroughNoticesAndOpensOne() throws Exception {
        publishNotices(23);
        login();
        NoticeActivity list = openNotices();
        RecyclerView rv = list.findViewById(R.id.rv_content);
        // The 23 notices load as a first page of 20. autoLoadMore then asks for the next page,
        // whose 3 rows bring the count to 23. A page shorter than 20 ends paging, so the second
        // autoLoadMore starts nothing and returns false.
        TestBackend.await(() -> rv.getAdapter().getItemCount() == 20);
        SmartRefreshLayout refresh = list.findViewById(R.id.srl_refresh);
        assertTrue(refresh.autoLoadMore());
        TestBackend.await(() -> rv.getAdapter().getItemCount() == 23);
        assertFalse("a short page is the last one", refresh.autoLoadMore());

        // The list is measured and laid out at a fixed size here. Without this,
        // findViewHolderForAdapterPosition returns null for position 0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // Position 0 holds notice 23, the newest, as the detail checks below show.
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("作者：Operations", ((TextView) row.findViewById(R.id.tv_publisher)).getText().toString());
        row.performClick();

        Intent next = shadowOf(list).getNextStartedActivity();
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, next).setup().get();
        assertEquals("Notice 23", text(detail, R.id.tv_title));
        assertEquals("2024-01-23 09:00:00", text(detail, R.id.tv_date));
        assertEquals("Operations", text(detail, R.id.tv_autor));
        // The HTML content is shown as plain text with the tags dropped; surrounding whitespace is
        // trimmed before comparing.
        assertEquals("Text of notice 23", text(detail, R.id.tv_content).trim());
    }

    @Test
    public void emptyListShowsTheEmptyView() throws Exception {
        publishNotices(0);
        login();
        NoticeActivity list = openNotices();
        // The empty-view texts are set only after the first answer, so the test waits for the
        // title to become non-empty.
        TestBackend.await(() -> !text(list, R.id.empty_view_title).isEmpty());
        assertEquals("没有数据哦", text(list, R.id.empty_view_title));
        assertEquals("刷新一下", text(list, R.id.empty_view_button));
    }

    @Test
    public void noticesFoundOnRetryHideTheEmptyView() throws Exception {
        publishNotices(0);
        login();
        NoticeActivity list = openNotices();
        TestBackend.await(() -> "没有数据哦".equals(text(list, R.id.empty_view_title)));
        // The new notices are published before the empty view's button is tapped, so the reload it
        // starts finds three.
        publishNotices(3);
        list.findViewById(R.id.empty_view_button).performClick();
        RecyclerView rv = list.findViewById(R.id.rv_content);
        TestBackend.await(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, list.findViewById(R.id.qmui_empty_view).getVisibility());
    }

    @Test
    public void failingListShowsTheRetryText() throws Exception {
        int closed;
        // Port 0 asks the system for a free port. The socket closes at the end of the try block,
        // so nothing listens on that port afterwards.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // the app's API base set up again, as at start, with the back end out of reach
        System.setProperty("edriver.server", "http://127.0.0.1:" + closed);
        HttpConfig.INSTANCE.init();
        try {
            NoticeActivity list = openNotices();
            TestBackend.await(() -> !text(list, R.id.empty_view_title).isEmpty());
            assertEquals("加载失败", text(list, R.id.empty_view_title));
            assertEquals("点击重试", text(list, R.id.empty_view_button));
        } finally {
            TestBackend.server();
            HttpConfig.INSTANCE.init();
        }
    }

    @Test
    public void expiredSessionClearsTheUserAndAsksForLogin() throws Exception {
        publishNotices(2);
        login();
        synchronized (srv.store) {
            // Makes this driver's session fail on the server (the 401 case). The screen's first
            // request then clears the saved user and sends the app to login.
            srv.store.force(Map.of("driver", "13800000001"), true);
        }
        NoticeActivity list = openNotices();
        TestBackend.await(list::isFinishing);
        assertNull(AppPrefs.Companion.getToken2());
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("com.zensator.page.activity.LoginActivity", next.getComponent().getClassName());
        // CLEAR_TOP is set on the login intent, so any screens above an existing login screen
        // would be closed.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void refusedOrderSetsListeningAndShowsTheReason() throws Exception {
        publishNotices(2);
        login();
        // The saved work status starts at 10, so the change to 1 after the refusal comes from the
        // base activity.
        AppPrefs.Companion.setDriverWorkStatus(10);
        NoticeActivity screen = openNotices();
        // a resting driver taking a hall order: the stand-in answers 1100
        screen.getViewModel().launchOnlyresult((scope, cont) -> new OrderDataSource().acceptHallOrder("10001", cont),
                r -> Unit.INSTANCE);
        // The screen finishes, the saved status becomes 1, and the server's reason is shown as a
        // toast.
        TestBackend.await(screen::isFinishing);
        assertEquals(1, AppPrefs.Companion.getDriverWorkStatus2());
        assertEquals("当前状态不能接单", ShadowToast.getTextOfLatestToast());
    }
}
