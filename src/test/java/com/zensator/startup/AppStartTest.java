/*
 * Checks that starting the application uploads a sound file left in the upload folder from an
 * earlier trip. The test logs a driver in through AppDataSource against the server from
 * TestBackend and saves the returned user. It then writes a four-byte file, named after an order
 * the server knows, into the upload folder. Finally it calls onCreate and waits until the file is
 * gone and the server lists it among that order's sounds.
 */
package com.zensator.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.zensator.MApplication;
import com.zensator.TestBackend;
import com.zensator.api.AppDataSource;
import com.zensator.baselib.bean.UserInfoBean;
import com.zensator.baselib.http.basic.BaseResponse;
import com.zensator.baselib.http.basic.config.HttpConfig;
import com.zensator.config.AppPrefs;
import com.zensator.location.AudioUploadHelper;
import com.zensator.util.AESUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static StubServer SERVER;

    @BeforeClass
    public static void backend() {
        // Started once for the class; the base-URL check in the test relies on HttpConfig.BASE_URL
        // being this server's base URL plus a trailing slash.
        SERVER = TestBackend.server();
    }

    @Test
    public void startSetsUpAndUploadsTheAudioLeftFromATrip() throws Exception {
        MApplication app = ApplicationProvider.getApplicationContext();
        assertEquals(SERVER.baseUrl() + "/", HttpConfig.BASE_URL);

        // runBlocking bridges into the suspending login: the lambda passes its continuation on as
        // the last argument, and the test thread blocks until the response is back.
        BaseResponse<UserInfoBean> login = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> new AppDataSource().login("13800000001",
                        AESUtil.INSTANCE.Encrypt("driver123", "AES_KEY_PLACEHOLDER"), cont));
        // Saved before onCreate runs, so start-up sees the session this login returned.
        AppPrefs.Companion.setUserInfo(login.getData());
        // Any order id the server holds will do; the uploaded sound is attached to that order.
        String orderId = SERVER.store.orders.keySet().iterator().next();
        // The name is the order id, an underscore, a number and .mp3, the same shape the recorder
        // gives its files.
        File audio = new File(AudioUploadHelper.INSTANCE.getUploadDir(), orderId + "_1700000000.mp3");
        Files.write(audio.toPath(), new byte[]{1, 2, 3, 4});

        app.onCreate();

        // The file disappearing from the upload folder is what marks the upload as done.
        TestBackend.await(() -> !audio.exists());
        String sound = SERVER.store.order(orderId).sounds.get(0);
        // The server path must contain the sound folder and end with the uploaded file's own name.
        assertTrue(sound, sound.contains("/files/sound/") && sound.endsWith("/" + audio.getName()));
    }
}
