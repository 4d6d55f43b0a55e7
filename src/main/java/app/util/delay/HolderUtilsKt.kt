/*
 * Small helpers for uppercase hex encoding of bytes, HMAC-SHA256 over strings, factories for
 * LateInitValue holders, and wrapping a suspend block in a RandomDelay.
 */
package app.util.delay

import com.symerex.client.util.RandomDelayer
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

fun ByteArray.toHexString(): String {
    val result = CharArray(size * 2)
    forEachIndexed { ind, byte ->
        val int = byte.toInt() and 0xFF
        val upperNibble = int ushr 4
        val lowerNibble = int and 0xF
        result[ind * 2] = hexChars[upperNibble]
        result[ind * 2 + 1] = hexChars[lowerNibble]
    }
    return String(result)
}

private val hexChars = "0123456789ABCDEF".toCharArray()

fun hmacSha256Hash(value: String, secret: String): ByteArray {
    val mac = Mac.getInstance("HmacSHA256")
    // toByteArray encodes both the key and the message as UTF-8.
    mac.init(SecretKeySpec(secret.toByteArray(), "HmacSHA256"))
    val result = mac.doFinal(value.toByteArray())
    return result
}

fun <T : Any> emptyHolderOf() = LateInitValue<T>()

fun <T : Any> holderOf(initValue: T) = LateInitValue(initValue)


fun <T> afterCalling(block: suspend () -> T): RandomDelay<T> =
    RandomDelayer(block)
