/*
 * Helpers the screen tests share. call runs one of the app's suspend data-source calls to
 * completion from Java. login uses call to sign in and then to fetch the config, storing both the
 * way the app does. fix delivers one location through the app's location client and posts the
 * event the screens listen for.
 */
package com.zensator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.zensator.api.AppDataSource;
import com.zensator.baselib.bean.UserInfoBean;
import com.zensator.baselib.http.basic.BaseResponse;
import com.zensator.config.AppPrefs;
import com.zensator.event.LocationEvent;
import com.zensator.location.LocationHolder;
import com.zensator.util.AESUtil;

import org.greenrobot.eventbus.EventBus;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** What the screen tests share: a data-source call, a login, and a location fix as MainActivity takes it. */
public final class PlacesSupport {
    private PlacesSupport() {
    }

    /**
     * A suspend call as seen from Java: it receives the continuation that the coroutine runtime
     * passes in.
     */
    public interface Suspend {
        Object run(Continuation<Object> c);
    }

    @SuppressWarnings("unchecked")
    public static <T> BaseResponse<T> call(Suspend f) throws InterruptedException {
        // runBlocking holds the calling thread until the call completes. The cast is unchecked, so
        // a wrong T fails only where the data is used.
        return (BaseResponse<T>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> f.run((Continuation<Object>) c));
    }

    /** LoginViewModel's way: the token and the config stored for the screens. */
    public static void login(String mobile, String password) throws InterruptedException {
        BaseResponse<UserInfoBean> r = call(c -> new AppDataSource().login(mobile,
                AESUtil.INSTANCE.Encrypt(password, "AES_KEY_PLACEHOLDER"), c));
        // The user info is stored first because the config request that follows needs the login's
        // token; without a token the back end answers 401.
        AppPrefs.Companion.setUserInfo(r.getData());
        AppPrefs.Companion.setConfigInfo(PlacesSupport.<com.zensator.baselib.bean.AppConfigInfoBean>call(
                c -> new AppDataSource().getConfigInfo(c)).getData());
    }

    /** Moves the device (amap.stub.location) and, as MainActivity does, holds the fix and posts LocationEvent. */
    public static void fix(String setting) {
        // Set before the client is constructed, so the new client sees this setting.
        System.setProperty(AMapLocationClient.PROPERTY, setting);
        AMapLocationClient client = new AMapLocationClient(ApplicationProvider.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Asks for one fix only.
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(location -> {
            LocationHolder.INSTANCE.setLocation(location);
            EventBus.getDefault().post(new LocationEvent());
        });
        client.startLocation();
        // Runs whatever the client queued on the main looper, so the listener has fired before fix
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
