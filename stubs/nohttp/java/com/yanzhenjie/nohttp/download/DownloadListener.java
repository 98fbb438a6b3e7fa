// Stand-in for NoHttp's DownloadListener (com.yanzhenjie.nohttp, not served here): the callbacks
// a file download reports to, as the update screens implement them. `what` is the caller's
// download id.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;

public interface DownloadListener {
    void onDownloadError(int what, Exception exception);

    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    void onProgress(int what, int progress, long fileCount, long speed);

    void onFinish(int what, String filePath);

    void onCancel(int what);
}
