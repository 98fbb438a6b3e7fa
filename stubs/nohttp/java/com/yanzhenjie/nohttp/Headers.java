// Stand-in for NoHttp's Headers (com.yanzhenjie.nohttp, not served here): the response headers
// a download passes to DownloadListener.onStart, as a map of header name -> values
// (fill it e.g. with OkHttp's `response.headers.toMultimap()`).
package com.yanzhenjie.nohttp;

import java.util.LinkedHashMap;
import java.util.List;

public class Headers extends LinkedHashMap<String, List<String>> {
}
