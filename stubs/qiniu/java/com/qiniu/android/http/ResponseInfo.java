// Stand-in for Qiniu's ResponseInfo (qiniu-android-sdk 8.x, not served here): the outcome of one
// upload request. statusCode is the HTTP status, or -1 when no answer came (error then says why);
// reqId and xvia are the answer's X-Reqid and X-Via headers, if any.
package com.qiniu.android.http;

public final class ResponseInfo {
    public final int statusCode;
    public final String reqId;
    public final String xvia;
    public final String error;

    public ResponseInfo(int statusCode, String reqId, String xvia, String error) {
        this.statusCode = statusCode;
        this.reqId = reqId;
        this.xvia = xvia;
        this.error = error;
    }

    /** True for an HTTP 200 answer without an error. */
    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo statusCode:" + statusCode + ", reqId:" + reqId + ", xvia:" + xvia
                + ", error:" + error + "}";
    }
}
