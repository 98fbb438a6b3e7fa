/*
 * Turns any Throwable raised by a request into a ResponseThrowable that carries a numeric code and
 * a message, so callers deal with a single error type. HTTP status errors keep the server's status
 * code. Parse, connection, SSL and timeout exceptions map to ERROR entries. An existing
 * ResponseThrowable passes through unchanged, and anything else becomes UNKNOWN.
 */
package com.zensator.baselib.http.basic.exception

import android.net.ParseException
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.zensator.http.basic.exception.ResponseThrowable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import org.json.JSONException
import retrofit2.HttpException

object ExceptionHandle {
    fun handleException(e: Throwable): ResponseThrowable {
        // An HttpException with no response gets code -1, and its message is always empty.
        return when (e) {
            is HttpException -> ResponseThrowable(e.response()?.code() ?: -1, "")
            is JsonParseException, is JSONException, is ParseException, is MalformedJsonException -> {
                ResponseThrowable(ERROR.PARSE_ERROR, e)
            }
            is ConnectException -> {
                ResponseThrowable(ERROR.NETWORD_ERROR, e)
            }
            is SSLException -> {
                ResponseThrowable(ERROR.SSL_ERROR, e)
            }
            is SocketTimeoutException -> {
                ResponseThrowable(ERROR.TIMEOUT_ERROR, e)
            }
            is UnknownHostException -> {
                // UnknownHostException is also reported as TIMEOUT_ERROR.
                ResponseThrowable(ERROR.TIMEOUT_ERROR, e)
            }
            is ResponseThrowable -> {
                e
            }
            else -> {
                // Both branches build the same UNKNOWN result. Only a null or empty message also
                // prints the stack trace, and a null message falls back to the default text.
                if (e.message.isNullOrEmpty()
                ) {
                    e.printStackTrace()
                    ResponseThrowable(
                        ERROR.UNKNOWN.key, e.message ?: "未知错误,请重试", e
                    )
                } else ResponseThrowable(ERROR.UNKNOWN.key, e.message ?: "未知错误,请重试", e)
            }
        }
    }
}
