// Stand-in for Qiniu's UpProgressHandler (qiniu-android-sdk 8.x, not served here): gets the part
// of the file sent so far (0..1) on the main thread.
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
