// Stand-in for Qiniu's UploadManager (qiniu-android-sdk 8.x, not served here). put() uploads the
// file for real with OkHttp: a multipart POST to <host>/upload with form fields "token", "key"
// (plus the options' fields) and the file as part "file". <host> is the system property
// qiniu.upload.host (default http://127.0.0.1:8080). The server's status, X-Reqid/X-Via headers
// and JSON answer (e.g. {"key":..,"hash":..}) go to the completion handler on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public final class UploadManager {
    private final Configuration config;
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        this.config = config;
        client = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .writeTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .build();
    }

    /**
     * An empty file or a null token is sent like any other, unlike Qiniu's UploadManager, which
     * fails those without a request and with its own error status.
     */
    public void put(File file, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token);
        if (key != null) form.addFormDataPart("key", key);
        if (opts.params != null) {
            for (Map.Entry<String, String> e : opts.params.entrySet()) form.addFormDataPart(e.getKey(), e.getValue());
        }
        try {
            if (opts.checkCrc) form.addFormDataPart("crc32", String.valueOf(crc32(file)));
        } catch (IOException e) {
            complete(handler, key, new ResponseInfo(-1, null, null, e.toString()), null);
            return;
        }
        String type = opts.mimeType != null ? opts.mimeType : "application/octet-stream";
        form.addFormDataPart("file", file.getName(), new FileBody(file, MediaType.parse(type), key, opts));
        Request request = new Request.Builder().url(uploadHost() + "/upload").post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                complete(handler, key, new ResponseInfo(-1, null, null, e.toString()), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                JSONObject json = null;
                try {
                    json = new JSONObject(text);
                } catch (JSONException ignored) {
                    // not JSON: reported as error text below
                }
                String error = null;
                if (response.code() != 200) {
                    error = json != null && json.has("error") ? json.optString("error") : "HTTP " + response.code() + " " + text;
                } else if (json == null) {
                    error = "answer is not JSON: " + text;
                }
                complete(handler, key, new ResponseInfo(response.code(), response.header("X-Reqid"),
                        response.header("X-Via"), error), json);
            }
        });
    }

    private String uploadHost() {
        String host = System.getProperty("qiniu.upload.host", "http://127.0.0.1:8080");
        if (!host.contains("://")) host = (config.useHttps ? "https://" : "http://") + host;
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    private void complete(UpCompletionHandler handler, String key, ResponseInfo info, JSONObject json) {
        mainHandler.post(() -> handler.complete(key, info, json));
    }

    private static long crc32(File file) throws IOException {
        CRC32 crc = new CRC32();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) crc.update(buf, 0, n);
        }
        return crc.getValue();
    }

    /** The file part: sent in chunks, reporting progress and stopping when cancelled. */
    private final class FileBody extends RequestBody {
        private final File file;
        private final MediaType type;
        private final String key;
        private final UploadOptions opts;

        FileBody(File file, MediaType type, String key, UploadOptions opts) {
            this.file = file;
            this.type = type;
            this.key = key;
            this.opts = opts;
        }

        @Override
        public MediaType contentType() {
            return type;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long sent = 0;
            try (InputStream in = new FileInputStream(file)) {
                byte[] buf = new byte[64 * 1024];
                for (int n; (n = in.read(buf)) != -1; ) {
                    if (opts.cancellationSignal != null && opts.cancellationSignal.isCancelled()) {
                        // A cancelled upload reaches the handler through onFailure with statusCode
                        // -1, the same as a network error, unlike Qiniu's SDK, which marks
                        // cancellation with its own status (-2).
                        throw new IOException("upload cancelled");
                    }
                    sink.write(buf, 0, n);
                    sent += n;
                    if (opts.progressHandler != null) {
                        double percent = total == 0 ? 1.0 : (double) sent / total;
                        mainHandler.post(() -> opts.progressHandler.progress(key, percent));
                    }
                }
            }
        }
    }
}
