package com.zensator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zensator.baselib.bean.AppConfigInfoBean;
import com.zensator.baselib.event.Message;
import com.zensator.baselib.http.basic.BaseResponse;
import com.zensator.baselib.utils.GsonUtil;
import com.zensator.common.base.BaseViewModel;
import com.zensator.config.AppPrefs;
import com.zensator.storage.KvStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /** Drops the process-wide store, so the next read opens it afresh from this app's files. */
    private static void reopenStore() throws Exception {
        Field instance = KvStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void settingsAreReadBackByANewStore() throws Exception {
        reopenStore();
        AppPrefs.Companion.setUserAccount("13800000001");
        AppPrefs.Companion.setAudioEnabled(false);
        AppPrefs.Companion.setDriverWorkStatus(2);
        reopenStore();

        assertEquals("13800000001", AppPrefs.Companion.getUserAccount());
        assertFalse(AppPrefs.Companion.isAudioEnabled());
        assertEquals(2, AppPrefs.Companion.getDriverWorkStatus2());
    }

    private static BaseResponse<String> response(int code) {
        BaseResponse<String> r = new BaseResponse<>();
        r.setCode(code);
        r.setMessage("msg " + code);
        r.setData("data");
        return r;
    }

    @Test
    public void responseCodesReachSuccessOrTheMessageEvent() {
        BaseViewModel vm = new BaseViewModel();
        List<Integer> succeeded = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        vm.getEvents().getMessageEvent().observeForever(messages::add);
        for (int code : new int[]{200, 401, 1100, 1101, 1102}) {
            // counted first: when the IO block is done before the launch suspends, success runs inside the call
            int before = succeeded.size() + messages.size();
            vm.<BaseResponse<String>>launchOnlyresult((scope, cont) -> response(code),
                    r -> { succeeded.add(r.getCode()); return Unit.INSTANCE; },
                    e -> Unit.INSTANCE, () -> Unit.INSTANCE, false);
            TestBackend.await(() -> succeeded.size() + messages.size() > before);
        }
        assertEquals(List.of(200), succeeded);
        assertEquals(4, messages.size());
        assertEquals(401, messages.get(0).getCode());
        assertEquals(1101, messages.get(2).getCode());
        assertEquals("msg 1102", messages.get(3).getMsg());
    }

    @Test
    public void beanWithNullFieldsSurvivesTheJsonRoundTrip() {
        AppConfigInfoBean bean = new AppConfigInfoBean();
        bean.setWorkStatus(null);
        bean.setAlipayQrcodeUrl("http://127.0.0.1/files/qr.png");
        AppConfigInfoBean back = GsonUtil.INSTANCE.fromJson(GsonUtil.INSTANCE.toJson(bean), AppConfigInfoBean.class);

        assertNull(back.getWorkStatus());
        assertNull(back.getAmpKey());
        assertEquals("http://127.0.0.1/files/qr.png", back.getAlipayQrcodeUrl());
        assertEquals(bean.getH5Url(), back.getH5Url());
        assertTrue(back.getAutoGoLimit() == 15);
    }
}
