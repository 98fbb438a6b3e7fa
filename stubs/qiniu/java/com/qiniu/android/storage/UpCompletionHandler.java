// Stand-in for Qiniu's UpCompletionHandler (qiniu-android-sdk 8.x, not served here): gets the
// outcome of one upload on the main thread; response is the server's JSON answer or null.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
