package cz.dorvezo.util

import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * SHA digests of strings (UTF-8) and bytes, as raw bytes, lower-case hex or an Int taken from the
 * first four bytes of the digest.
 */

private fun ByteArray.digest(algorithm: String): ByteArray =
    MessageDigest.getInstance(algorithm).digest(this)

private fun ByteArray.toHex(): String {
    val sb = StringBuilder(size * 2)
    for (b in this) {
        val v = b.toInt() and 0xFF
        sb.append(HEX[v ushr 4]).append(HEX[v and 0x0F])
    }
    return sb.toString()
}

private const val HEX = "0123456789abcdef"

fun ByteArray.digestSHA1(): ByteArray = digest("SHA-1")

fun ByteArray.digestSHA1ToHex(): String = digestSHA1().toHex()

fun String.digestSHA1ToHex(): String = toByteArray(Charsets.UTF_8).digestSHA1ToHex()

/**
 * Call form of [String.digestSHA1ToHex].
 */
@JvmName("digestSHA1ToHexOf")
fun digestSHA1ToHex(value: String): String = value.digestSHA1ToHex()

fun ByteArray.digestSHA1ToInt(): Int = ByteBuffer.wrap(digestSHA1(), 0, 4).int

fun String.digestSHA1ToInt(): Int = toByteArray(Charsets.UTF_8).digestSHA1ToInt()

fun ByteArray.digestSHA256(): ByteArray = digest("SHA-256")

fun String.digestSHA256(): ByteArray = toByteArray(Charsets.UTF_8).digestSHA256()
