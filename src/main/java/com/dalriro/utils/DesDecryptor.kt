/*
 * Decrypts hex-encoded DES/CBC ciphertext back into UTF-8 text. decrypt builds a key from the
 * UTF-8 bytes of the key string and uses a fixed IV. It turns the hex text into raw bytes through
 * hexToBytes, and falls back to the input on any failure.
 */
package com.dalriro.utils

import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec

object DesDecryptor {
  
    private fun hexToBytes(input: ByteArray): ByteArray {
        // An odd length throws here, and a non-hex pair makes parseInt throw; decrypt catches
        // both.
        require(input.size % 2 == 0) { "Failed requirement." }
        val out = ByteArray(input.size / 2)
        var i = 0
        while (i < input.size) {
            // Each pair of characters becomes one byte, so "0aff" gives 0x0a, then 0xff stored as
            // -1.
            out[i / 2] = Integer.parseInt(String(input, i, 2, StandardCharsets.UTF_8), 16).toByte()
            i += 2
        }
        return out
    }
  
    // Returns the input unchanged when decryption fails.
    @Throws(Exception::class)
    fun decrypt(text: String?, key: String?): String? {
        if (text == null) return null
        try {
            // DESKeySpec uses the first 8 key bytes and throws when there are fewer; a null key
            // also throws here, and both cases end in the catch.
            val dks = DESKeySpec(key!!.toByteArray(StandardCharsets.UTF_8))
            val factory = SecretKeyFactory.getInstance("DES")
            val skey: SecretKey = factory.generateSecret(dks)
            val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
            val iv = IvParameterSpec("12345678".toByteArray(StandardCharsets.UTF_8))
            cipher.init(Cipher.DECRYPT_MODE, skey, iv)
         
            val srcBytes = text.toByteArray(StandardCharsets.UTF_8)
            
            val bytes = cipher.doFinal(hexToBytes(srcBytes))
            return String(bytes, StandardCharsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return text
    }
}
