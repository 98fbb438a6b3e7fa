package com.zensator.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES/ECB/PKCS5Padding over the UTF-8 text, returned as Base64 without line breaks. The key
 * string's UTF-8 bytes are zero-padded to the next AES key size (16, 24 or 32 bytes, cut at 32),
 * so a 19-byte key gives AES-192. The back end decrypts with the same scheme and key string.
 */
object AESUtil {

    fun Encrypt(text: String, key: String): String {
        val raw = key.toByteArray(Charsets.UTF_8)
        val size = intArrayOf(16, 24, 32).firstOrNull { raw.size <= it } ?: 32
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(raw.copyOf(size), "AES"))
        return Base64.encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
