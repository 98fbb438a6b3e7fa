/*
 * Key-value store backed by MMKV and reached through a lazily created singleton. Whichever of
 * getInstance or getInstanceNamed runs first picks the backing MMKV, either the default one or one
 * opened by ID. Later calls return that same instance, whatever name they pass. put dispatches on
 * the runtime type of the value, and the getters return the supplied default for keys that are not
 * stored.
 */
package com.zensator.storage

import com.tencent.mmkv.MMKV

class KvStore private constructor(private val name: String){

    companion object{

        private const val DEFAULT_NAME = "default_mconfig"

        @JvmStatic
        fun getDefaultName() = DEFAULT_NAME

        @Volatile
        private var instance: KvStore? = null

        /**
         * Assigned in init when the single instance is built, and read by every put and get call.
         */
        private lateinit var mmkv: MMKV

        @JvmStatic
        fun getInstance(): KvStore{
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second check inside synchronized stops two threads from building two stores.
            return instance?: synchronized(this) {
                instance?: KvStore(getDefaultName()).also { instance = it }
            }
        }

        @JvmStatic
        fun getInstanceNamed(name:String): KvStore{
            return instance?: synchronized(this) {
                instance?: KvStore(name).also { instance = it }
            }
        }
    }

    init {
        if (name == DEFAULT_NAME){
            mmkv = MMKV.defaultMMKV()
        }else{
            mmkv = MMKV.mmkvWithID(name)
        }
    }

    /**
     * Values of any type not listed, including null, match no branch and are not stored; a Set is
     * encoded as Set<String> through an unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> put(key:String, o:T){
        when(o){
            is Int -> mmkv.encode(key,o)
            is String -> mmkv.encode(key, o)
            is Long -> mmkv.encode(key,o)
            is Float -> mmkv.encode(key,o)
            is Double -> mmkv.encode(key,o)
            is Boolean -> mmkv.encode(key,o)
            is ByteArray -> mmkv.encode(key,o)
            is Set<*> -> mmkv.encode(key,o as Set<String>)
        }
    }

    fun getBoolean(key: String, defValue: Boolean) = mmkv.getBoolean(key, defValue)

    fun getInt(key: String, defValue:Int):Int = mmkv.getInt(key,defValue)

    fun getLong(key: String,defValue: Long) = mmkv.getLong(key,defValue)

    fun getString(key: String,defValue: String) = mmkv.getString(key,defValue)

}
