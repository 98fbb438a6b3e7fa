package com.zensator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.zensator.baselib.http.basic.config.HttpConfig;
import com.zensator.common.base.BaseApplication;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import com.zensator.baselib.http.basic.BaseResponse;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import stub.server.StubServer;

/**
 * The back-end stand-in for the tests: started once, on free ports, with the app's host settings
 * pointing at it. Call {@link #server()} from a @BeforeClass method, before the Application starts;
 * called later, it points the HTTP base URL of the running app at the stand-in again.
 */
public final class TestBackend {
    private static StubServer server;

    private TestBackend() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0, 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("edriver.server", server.baseUrl());
        System.setProperty("edriver.socket.port", String.valueOf(server.socketPort));
        System.setProperty("qiniu.upload.host", server.baseUrl());
        if (BaseApplication.Companion.getAppContext() != null) {
            HttpConfig.INSTANCE.init();
        }
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The stand-in's control surface (the customer's and the admin's side); the data of its answer. */
    public static JsonObject control(String path) throws Exception {
        return post("/stub/" + path, null, null);
    }

    /** A control call that hands the stand-in an image (the body); the data of its answer. */
    public static JsonObject control(String path, byte[] png) throws Exception {
        return post("/stub/" + path, null, "image/png", png);
    }

    /** POSTs to the stand-in and returns the data of its 200 answer. */
    public static JsonObject post(String path, String token, String body) throws Exception {
        return post(path, token, null, body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject post(String path, String token, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        if (token != null) c.setRequestProperty("Authorization", token);
        if (type != null) c.setRequestProperty("Content-Type", type);
        c.setDoOutput(true);
        c.getOutputStream().write(body);
        try (InputStream in = c.getInputStream()) {
            JsonObject r = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(r.toString(), 200, r.get("code").getAsInt());
            return r.get("data") == null || r.get("data").isJsonNull() ? null : r.get("data").getAsJsonObject();
        }
    }

    /** One of the app's suspend data-source calls, given its continuation. */
    public interface Suspend {
        Object run(Continuation<Object> c);
    }

    /** Runs a suspend data-source call to its answer. */
    @SuppressWarnings("unchecked")
    public static <T> BaseResponse<T> call(Suspend f) throws InterruptedException {
        return (BaseResponse<T>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> f.run((Continuation<Object>) c));
    }
}
