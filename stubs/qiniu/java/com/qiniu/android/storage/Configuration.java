// Stand-in for Qiniu's Configuration and its Builder (qiniu-android-sdk 8.x, not served here):
// the uploader's settings. The timeouts (seconds) and useHttps (scheme for a host setting given
// without one) are applied by UploadManager; the stand-in sends each file in one request, so the
// resume-upload settings and the zone are accepted and have no effect.
package com.qiniu.android.storage;

import com.qiniu.android.common.FixedZone;

public final class Configuration {
    public static final int RESUME_UPLOAD_VERSION_V2 = 2;

    final int connectTimeout;
    final int responseTimeout;
    final boolean useHttps;

    private Configuration(Builder builder) {
        connectTimeout = builder.connectTimeout;
        responseTimeout = builder.responseTimeout;
        useHttps = builder.useHttps;
    }

    public static final class Builder {
        private int connectTimeout = 10;
        private int responseTimeout = 60;
        private boolean useHttps = true;

        public Builder connectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            responseTimeout = seconds;
            return this;
        }

        public Builder useHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        public Builder useConcurrentResumeUpload(boolean concurrent) {
            return this;
        }

        public Builder resumeUploadVersion(int version) {
            return this;
        }

        public Builder concurrentTaskCount(int count) {
            return this;
        }

        public Builder zone(FixedZone zone) {
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
