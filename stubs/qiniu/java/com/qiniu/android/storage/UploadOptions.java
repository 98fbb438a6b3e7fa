// Stand-in for Qiniu's UploadOptions (qiniu-android-sdk 8.x, not served here): per-upload
// options. params are sent as extra form fields, mimeType is the file part's type (default
// application/octet-stream), checkCrc adds the file's CRC32 as form field "crc32"; the progress
// handler and cancellation signal are consulted while the file is sent. Any of them may be null.
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {
    final Map<String, String> params;
    final String mimeType;
    final boolean checkCrc;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.params = params;
        this.mimeType = mimeType;
        this.checkCrc = checkCrc;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
