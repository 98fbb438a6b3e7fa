package com.zensator.page;

import static com.zensator.TestBackend.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.travel.edriver.R;
import com.zensator.TestBackend;
import com.zensator.api.AppDataSource;
import com.zensator.baselib.bean.AppConfigInfoBean;
import com.zensator.baselib.bean.UserInfoBean;
import com.zensator.baselib.http.basic.BaseResponse;
import com.zensator.config.AppPrefs;
import com.zensator.page.activity.BillDetailActivity;
import com.zensator.page.activity.LeaveActivity;
import com.zensator.page.activity.OrderDetailActivity;
import com.zensator.page.activity.PromotionActivity;
import com.zensator.page.activity.PromotionRecordActivity;
import com.zensator.page.activity.RechargeActivity;
import com.zensator.page.activity.StaticsCenterActivity;
import com.zensator.page.activity.UserOrderActivity;
import com.zensator.util.AESUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import stub.server.Store;
import stub.server.StubServer;

/** The driver's records screens (issue 8) against the back-end stand-in, opened as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class RecordsScreensTest {
    private static StubServer srv;

    @BeforeClass
    public static void startBackend() {
        srv = TestBackend.server();
    }

    /** As LoginViewModel: AES password through the app's data source, the user info stored. */
    private static Store.Driver login(String mobile, String password) throws Exception {
        BaseResponse<UserInfoBean> r = call(c -> new AppDataSource().login(mobile,
                AESUtil.INSTANCE.Encrypt(password, "AES_KEY_PLACEHOLDER"), c));
        AppPrefs.Companion.setUserInfo(r.getData());
        return srv.store.driver(mobile);
    }

    private static <A extends Activity> A open(Class<A> cls, Intent intent) {
        A a = Robolectric.buildActivity(cls, intent).setup().get();
        layout(a);
        return a;
    }

    private static <A extends Activity> A open(Class<A> cls) {
        return open(cls, new Intent(ApplicationProvider.getApplicationContext(), cls));
    }

    /** Lays the window out (RecyclerView binds rows then) after running the main looper. */
    private static void layout(Activity a) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
    }


    private static View row(Activity a, int list, int position) {
        layout(a);
        RecyclerView.ViewHolder h = ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position);
        return h.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int count(Activity a, int list) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(list)).getAdapter();
        return ad == null ? -1 : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ad).getData().size();
    }

    /** The view showing this text under root, e.g. a dialog button. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static List<NumberPicker> wheels(View root, List<NumberPicker> out) {
        if (root instanceof NumberPicker) out.add((NumberPicker) root);
        else if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) wheels(((ViewGroup) root).getChildAt(i), out);
        return out;
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(250); // past the debounce of the screens' click listener
    }

    private static JsonObject json(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static List<Store.Leave> leavesOf(Store.Driver d) {
        List<Store.Leave> mine = new ArrayList<>();
        synchronized (srv.store) {
            for (Store.Leave l : srv.store.leaves) if (l.driverId == d.id) mine.add(l);
        }
        return mine;
    }

    @Test
    public void leaveListPagesShowsStatusesAndRevokesPending() throws Exception {
        Store.Driver d = login("13800000001", "driver123");
        synchronized (srv.store) {
            while (leavesOf(d).size() < 21)
                srv.store.saveLeave(d, json("leaveBeginTime", "2030-01-02 08:00:00", "leaveEndTime", "2030-01-02 18:00:00", "reason", "r"));
            List<Store.Leave> all = srv.store.leaves;
            for (int i = 0; i < 4; i++) all.get(all.size() - 1 - i).status = i + 1; // newest first: 1, 2, 3, 4
        }
        int total = leavesOf(d).size();
        LeaveActivity a = open(LeaveActivity.class);
        TestBackend.await(() -> count(a, R.id.rv_content) == 20);

        // status texts; red only for 3; the revoke button only for pending
        String[] texts = {"未处理", "已同意", "未同意", "已撤回"};
        for (int i = 0; i < 4; i++) {
            View r = row(a, R.id.rv_content, i);
            assertEquals(texts[i], text(r, R.id.tv_state));
            assertEquals(i == 2, ((TextView) r.findViewById(R.id.tv_state)).getCurrentTextColor() == a.getColor(R.color.red));
            assertEquals(i == 0, r.findViewById(R.id.btn_cancel_leave).getVisibility() == View.VISIBLE);
        }

        // the next page holds the rest, and paging stops there
        SmartRefreshLayout srl = a.findViewById(R.id.srl_refresh);
        assertTrue(srl.autoLoadMore());
        TestBackend.await(() -> count(a, R.id.rv_content) == total);
        assertFalse(srl.autoLoadMore());

        row(a, R.id.rv_content, 0).findViewById(R.id.btn_cancel_leave).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(withText(confirm.getWindow().getDecorView(), "确定撤销吗？"));
        withText(confirm.getWindow().getDecorView(), "确定").performClick();
        TestBackend.await(() -> "已撤回".equals(text(row(a, R.id.rv_content, 0), R.id.tv_state)));
        assertNotEquals(View.VISIBLE, row(a, R.id.rv_content, 0).findViewById(R.id.btn_cancel_leave).getVisibility());
        List<Store.Leave> after = leavesOf(d);
        assertEquals(4, after.get(after.size() - 1).status);
    }

    /** Picks a time in the date picker the text opens, moved on by a year when later is set. */
    private static void pick(View dialogRoot, int textId, boolean later) {
        dialogRoot.findViewById(textId).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        if (later) {
            NumberPicker year = wheels(picker, new ArrayList<>()).get(0);
            year.setValue(year.getValue() + 1);
        }
        withText(picker, "选择").performClick();
    }

    @Test
    public void newLeaveRequestNeedsAReasonAndAppearsPending() throws Exception {
        Store.Driver d = login("13800000002", "driver456");
        LeaveActivity a = open(LeaveActivity.class);
        TextView create = a.findViewById(R.id.tv_create); // top bar "提交申请", its white text readable on the bar under it
        assertNotEquals(((ColorDrawable) a.getMTopBar().getBackground()).getColor(), create.getCurrentTextColor());
        create.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        pick(form, R.id.tv_start_time, false);
        pick(form, R.id.tv_end_time, true);
        String start = text(form, R.id.tv_start_time), end = text(form, R.id.tv_end_time);
        assertEquals(Integer.parseInt(start.substring(0, 4)) + 1, Integer.parseInt(end.substring(0, 4)));

        int before = leavesOf(d).size();
        form.findViewById(R.id.rtv_commit).performClick();
        assertEquals("请输入请假理由", ShadowToast.getTextOfLatestToast());
        assertEquals(before, leavesOf(d).size());

        settle();
        ((EditText) form.findViewById(R.id.et_reason)).setText("家中有事");
        form.findViewById(R.id.rtv_commit).performClick();
        TestBackend.await(() -> count(a, R.id.rv_content) > 0
                && "家中有事".equals(text(row(a, R.id.rv_content, 0), R.id.tv_reason)));
        View r = row(a, R.id.rv_content, 0);
        assertEquals("未处理", text(r, R.id.tv_state));
        assertEquals(start, text(r, R.id.tv_start_time));
        assertEquals(end, text(r, R.id.tv_end_time));
        assertEquals(View.VISIBLE, r.findViewById(R.id.btn_cancel_leave).getVisibility());
        assertEquals(before + 1, leavesOf(d).size());
    }

    /** As the home screen does: the config the server answers, stored. */
    private static void storeConfig() throws Exception {
        BaseResponse<AppConfigInfoBean> r = call(c -> new AppDataSource().getMService().getConfigInfo(c));
        AppPrefs.Companion.setConfigInfo(r.getData());
    }

    private static Store.Bill bill(Store.Driver d, int type, double amount, int status) {
        Store.Bill b = new Store.Bill();
        synchronized (srv.store) {
            b.id = srv.store.bills.size() + 1000;
            b.driverId = d.id; b.type = type; b.amount = amount; b.status = status; b.balanceAmount = d.balance;
            b.createTime = "2030-01-01 10:00:00"; b.remark = "test " + type;
            srv.store.bills.add(b);
        }
        return b;
    }

    @Test
    public void billsShowBalanceAndSignedTypedLedger() throws Exception {
        Store.Driver d = login("13800000002", "driver456");
        storeConfig();
        bill(d, 4, -2.5, 1);  // order info fee, taken
        bill(d, 1, 100, 2);   // Alipay recharge, unpaid
        BillDetailActivity a = open(BillDetailActivity.class);
        assertEquals(String.format("%.2f", d.balance), text(a.getWindow().getDecorView(), R.id.tv_balance));
        TestBackend.await(() -> count(a, R.id.rv_content) >= 2);

        View paid = row(a, R.id.rv_content, 0), deduct = row(a, R.id.rv_content, 1);
        assertEquals("支付宝充值", text(paid, R.id.tv_title));
        assertEquals("+100.0", text(paid, R.id.tv_amount));
        assertEquals(a.getColor(R.color.green), ((TextView) paid.findViewById(R.id.tv_amount)).getCurrentTextColor());
        assertEquals("待支付", text(paid, R.id.tv_state_tip));
        assertEquals("订单扣除信息费", text(deduct, R.id.tv_title));
        assertEquals("-2.5", text(deduct, R.id.tv_amount));
        assertEquals(a.getColor(R.color.setting_radio_text_color_day_selector),
                ((TextView) deduct.findViewById(R.id.tv_amount)).getCurrentTextColor());
        assertNotEquals(View.VISIBLE, deduct.findViewById(R.id.tv_state_tip).getVisibility());
        assertEquals("余额：" + (float) d.balance, text(deduct, R.id.tv_balance));
    }

    private static Store.Bill lastBill(Store.Driver d) {
        synchronized (srv.store) {
            for (int i = srv.store.bills.size() - 1; i >= 0; i--)
                if (srv.store.bills.get(i).driverId == d.id) return srv.store.bills.get(i);
        }
        return null;
    }

    @Test
    public void rechargeByAlipayOrWechatStaysUnpaid() throws Exception {
        Store.Driver d = login("13800000002", "driver456");
        double balance = d.balance;
        BillDetailActivity bills = open(BillDetailActivity.class);
        bills.findViewById(R.id.rtv_recharge).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(bills).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        RechargeActivity a = open(RechargeActivity.class, started.intent);

        a.findViewById(R.id.rtv_recharge).performClick(); // 100 by Alipay, the default
        TestBackend.await(() -> "支付失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        Store.Bill alipay = lastBill(d);
        assertEquals(1, alipay.type);
        assertEquals(2, alipay.status);
        assertEquals(100, alipay.amount, 0);

        settle();
        a.findViewById(R.id.fl_wechat).performClick();
        a.findViewById(R.id.rtv_recharge).performClick();
        TestBackend.await(() -> lastBill(d).type == 2);
        assertEquals(2, lastBill(d).status);
        assertEquals(balance, d.balance, 0);
        assertFalse(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    private static String finishedOrder(Store.Driver d, int last) {
        synchronized (srv.store) {
            String id = srv.store.addOrder(d, json("startLat", "24.479834", "startLon", "118.089425", "startLocation", "Zhongshan Road",
                    "bootEndLat", "24.532230", "bootEndLon", "118.127060", "bootEndLocation", "Gaoqi Airport",
                    "userMobile", "13900000021")).get("orderId").getAsString();
            for (int s : new int[]{4, 5, 6, 8, 9}) if (s <= last) srv.store.step(d, json("orderId", id), s);
            return id;
        }
    }

    @Test
    public void myOrdersListFinishedAndUnpaidWithPagingAndOpenTheDetail() throws Exception {
        Store.Driver d = login("13800000002", "driver456");
        long finished;
        synchronized (srv.store) {
            while (srv.store.orders.values().stream().filter(o -> o.driverId != null && o.driverId == d.id && o.status == 9).count() < 21)
                finishedOrder(d, 9);
            finished = srv.store.orders.values().stream().filter(o -> o.driverId != null && o.driverId == d.id && o.status == 9).count();
        }
        String unpaid = finishedOrder(d, 8);
        UserOrderActivity a = open(UserOrderActivity.class);
        TabLayout tabs = a.findViewById(R.id.tab_main);
        assertEquals(2, tabs.getTabCount());
        assertEquals("完成订单", tabs.getTabAt(0).getText().toString());
        TestBackend.await(() -> { layout(a); return count(a, R.id.rv_content) == 20; });

        SmartRefreshLayout srl = a.findViewById(R.id.refreshlayout);
        assertTrue(srl.autoLoadMore());
        TestBackend.await(() -> count(a, R.id.rv_content) == finished);
        assertFalse(srl.autoLoadMore());

        row(a, R.id.rv_content, 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());

        tabs.getTabAt(1).select();
        TestBackend.await(() -> {
            layout(a);
            View page = withText(a.getWindow().getDecorView(), "订单号 " + unpaid);
            return page != null && page.isShown();
        });

        OrderDetailActivity o = open(OrderDetailActivity.class, detail);
        View root = o.getWindow().getDecorView();
        TestBackend.await(() -> text(root, R.id.tv_total_price).endsWith("元"));
        Store.Order shown = srv.store.order(text(root, R.id.tv_order_id).replace("订单编号：", ""));
        assertEquals(String.format("%.2f元", shown.orderFee.actTotalFee), text(root, R.id.tv_total_price));
        assertEquals(String.format("%.2f元", shown.orderFee.startFee), text(root, R.id.tv_basic_fee));
    }

    @Test
    public void promotionPageOpensTheRecords() throws Exception {
        Store.Driver d = login("13800000001", "driver123");
        PromotionActivity a = open(PromotionActivity.class);
        a.findViewById(R.id.tv_record).performClick();
        Intent records = shadowOf(a).getNextStartedActivity();
        PromotionRecordActivity r = open(PromotionRecordActivity.class, records);
        TestBackend.await(() -> count(r, R.id.rv_content) == 1);
        // the one driver this driver invited (13800000002, seed.json), not a leave request
        Object shown = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ((RecyclerView) r.findViewById(R.id.rv_content)).getAdapter()).getData().get(0);
        assertEquals(1002, (int) ((com.zensator.baselib.bean.PromotionBean) shown).getId());
    }

    @Test
    public void statisticsShowTheFiguresTheServerComputed() throws Exception {
        Store.Driver d = login("13800000001", "driver123");
        synchronized (srv.store) {
            if (srv.store.orders.values().stream().noneMatch(o -> o.driverId != null && o.driverId == d.id && o.status >= 3 && o.status <= 8))
                finishedOrder(d, 9);
        }
        StaticsCenterActivity a = open(StaticsCenterActivity.class);
        View root = a.getWindow().getDecorView();
        for (int[] type : new int[][]{{1, 0}, {4, R.id.rb_year}}) {
            if (type[1] != 0) a.<android.widget.RadioButton>findViewById(type[1]).performClick();
            Map<String, Object> s;
            synchronized (srv.store) {
                s = srv.store.statistics(d, json("type", String.valueOf(type[0])));
            }
            Map<String, Object> want = s;
            TestBackend.await(() -> want.get("incomeSerialNumber").equals(text(root, R.id.tv_income_serial_num))
                    && String.valueOf(want.get("finishNumber")).equals(text(root, R.id.tv_finish_num)));
            assertEquals(want.get("orderSerialNumber"), text(root, R.id.tv_order_serial_num));
            assertEquals(String.valueOf(want.get("cancelNumber")), text(root, R.id.tv_cancel_num));
            assertEquals("1", text(root, R.id.tv_recommend_num));
            assertEquals("20.0", text(root, R.id.tv_recommend_reward));
        }
    }
}
