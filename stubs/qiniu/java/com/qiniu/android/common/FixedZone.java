// Stand-in for Qiniu's FixedZone (qiniu-android-sdk 8.x, not served here): the storage regions
// the uploader's configuration names. The stand-in's upload host comes from the system property
// qiniu.upload.host (see UploadManager), so a zone carries nothing.
package com.qiniu.android.common;

public final class FixedZone {
    public static final FixedZone zone0 = new FixedZone();
    public static final FixedZone zone2 = new FixedZone();

    private FixedZone() {
    }
}
