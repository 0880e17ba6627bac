package cz.dorvezo.util

import java.io.InputStream

/**
 * Reads the stream to its end and closes it.
 */
fun InputStream.readToByteArray(): ByteArray = use { it.readBytes() }
