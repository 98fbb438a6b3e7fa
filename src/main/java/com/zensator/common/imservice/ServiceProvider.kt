/*
 * Hands out one dynamic proxy per interface, creating it on the first request and caching it in
 * mServiceMap. Each proxy call looks up the interface's implementation classes through ClassFinder
 * and builds new instances of them. Only methods declared on Object are forwarded, and every other
 * call returns null.
 */
package com.zensator.common.imservice

import android.content.Context
import com.zensator.common.util.ClassFinder
import com.zensator.common.util.LogWrapper
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

class ServiceProvider(val context: Context) {
    private val mServiceMap: MutableMap<Class<*>, Any> = HashMap<Class<*>, Any>()

    private fun <T> createService(clazz: Class<T>): T {
        val invocationHandler = object : InvocationHandler {
            // Runs on each proxy call. For an Object method such as toString, a fresh instance of
            // the first implementation class found answers, so no instance is kept between calls.
            override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {
                val allClassByInterface = ClassFinder.getImplementations(context, clazz)
                LogWrapper.info("TAG", "------allClassByInterface:${allClassByInterface?.size}")
                for (implementClass in allClassByInterface!!) {
                    val implement = implementClass.newInstance()
                    LogWrapper.info("TAG", "------?.size:$implement")
                    if (method.declaringClass == java.lang.Object::class.java) {
                        return method.invoke(implement, *args.orEmpty())
                    }
                }

                // When no implementation class is listed, Object methods are answered by this
                // handler object itself.
                if (method.declaringClass == java.lang.Object::class.java) {
                    return method.invoke(this, *args.orEmpty())
                }
                return null
            }
        }

        val any = Proxy.newProxyInstance(clazz.classLoader, arrayOf<Class<*>>(clazz), invocationHandler)
        mServiceMap[clazz] = any
        return any as T
    }

    fun <T> getService(clazz: Class<T>): T {
        require(clazz.isInterface) { "only accept interface: $clazz" }

        var any: Any? = null
        // The lookup and creation happen under the map's lock, so threads asking for the same
        // interface share one cached proxy.
        synchronized(mServiceMap) {
            if (mServiceMap.containsKey(clazz)) {
                any = mServiceMap[clazz]
                if (any == null) {
                    any = createService(clazz)
                }
            } else {
                any = createService(clazz)
            }
        }

        return any as T
    }

}
