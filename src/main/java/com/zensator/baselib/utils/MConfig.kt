/*
 * Exposes a cookie stored in KvStore under the key "cookie", which reads as empty when unset, plus
 * a fixed user ID.
 */
package com.zensator.baselib.utils

import com.zensator.storage.KvStore

class MConfig {

    companion object{
        var cookie: String
            get() {
                return KvStore.getInstance().getString("cookie", "")!!
            }
            set(cookie) {
                KvStore.getInstance().put("cookie", cookie)

            }


        val userId: String
            get() = "940811"
    }
}
