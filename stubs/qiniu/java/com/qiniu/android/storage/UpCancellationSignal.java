// Stand-in for Qiniu's UpCancellationSignal (qiniu-android-sdk 8.x, not served here): asked while
// the file is sent; true stops the upload, which then fails.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
