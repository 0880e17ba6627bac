/*
 * Converts between data: URIs and a media type with raw bytes. fromUri splits off the header,
 * parses it with MimeType.fromString and decodes the payload as Base64 or as percent-encoded text,
 * returning null on any failure; toUri writes text types percent-encoded or as Base64, and all
 * other types as Base64.
 */
package cz.dorvezo.data

import android.net.Uri
import android.util.Base64
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset

class DataUrl private constructor(val mimeType: MimeType, val data: ByteArray) {
  fun toUri(asBase64: Boolean): Uri = if (mimeType.isText) {
    val charset = mimeType.parameterCharset ?: Charsets.UTF_8
    // Text bytes are decoded with the declared charset, or UTF-8 if it is absent or unknown, then
    // re-encoded.
    val dataString: String = data.toString(charset)

    if(asBase64) {
      Uri.parse("data:$mimeType;base64,${encodeBase64(dataString.toByteArray(charset))}")
    } else {
      Uri.parse("data:$mimeType,${encodeUrl(dataString, charset)}")
    }
  } else {
    Uri.parse("data:$mimeType;base64,${encodeBase64(data)}")
  }

  override fun toString(): String {
    return "DataUrl(mimeType=$mimeType, data=${data.contentToString()})"
  }

  /**
   * Compares arrays by content, since ByteArray equality is by identity.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DataUrl) return false

    if (mimeType != other.mimeType) return false
    if (!data.contentEquals(other.data)) return false

    return true
  }

  override fun hashCode(): Int {
    var result = mimeType.hashCode()
    result = 31 * result + data.contentHashCode()
    return result
  }

  companion object {
    fun fromUri(incoming: Uri): DataUrl? {
      if (incoming.scheme != "data") {
        return null
      }

      // Only the first comma splits header from payload, so later commas stay in the data; no
      // comma means null.
      val rest = incoming.schemeSpecificPart.split(",", limit = 2)
      if (rest.size != 2) {
        return null
      }

      // 'rest[0]' contains the mime type and possibly 'base64' at the end
      // 'rest[1]' contains the data

      val mimeTypeWithBase64 = rest[0].split(";")

      if (mimeTypeWithBase64.isEmpty()) {
        return null
      }

      val isBase64 = mimeTypeWithBase64.last().trim() == "base64"

      // For "image/png;base64" the header becomes "image/png"; an empty header, as in "data:,x",
      // fails parsing and returns null.
      val mimeType = if (isBase64) {
        MimeType.fromString(
          mimeTypeWithBase64.dropLast(1).joinToString(";")
        )
      } else {
        MimeType.fromString(rest[0])
      } ?: return null

      val dataBytes = if (isBase64) {
        // Any '+' or '/' selects the standard alphabet, otherwise URL-safe; a decode error rejects
        // the URI.
        when (detectBase64Kind(rest[1])) {
          Base64Kind.URL_SAFE -> decodeBase64(rest[1])
          Base64Kind.NOT_URL_SAFE -> decodeBase64NotUrlSafe(rest[1])
          Base64Kind.UNKNOWN -> decodeBase64(rest[1]) ?: decodeBase64NotUrlSafe(rest[1])
        }
      } else {
        val charset = mimeType.parameterCharset ?: Charsets.UTF_8
        // schemeSpecificPart is already percent-decoded, so the encoded form is decoded here in
        // the declared charset, or UTF-8.
        decodeUrl(incoming.encodedSchemeSpecificPart.substringAfter(","), charset).toByteArray(charset)
      } ?: return null

      return DataUrl(mimeType = mimeType, data = dataBytes)
    }

    private fun decodeBase64(data: String): ByteArray? = try {
      Base64.decode(data, Base64.URL_SAFE)
    } catch (_: IllegalArgumentException) {
      null
    }

    private fun decodeBase64NotUrlSafe(data: String): ByteArray? = try {
      Base64.decode(data, Base64.DEFAULT)
    } catch (_: IllegalArgumentException) {
      null
    }

    private fun detectBase64Kind(data: String): Base64Kind {
      for (char in data) {
        if (char == '+' || char == '/') {
          return Base64Kind.NOT_URL_SAFE
        }
      }

      return Base64Kind.URL_SAFE
    }

    private fun encodeBase64(data: ByteArray): String? = try {
      Base64.encodeToString(data, Base64.URL_SAFE or Base64.NO_WRAP)
    } catch (_: IllegalArgumentException) {
      null
    }

    /**
     * URLEncoder writes spaces as '+', so "a b" becomes "a+b" and then "a%20b"; literal pluses are
     * already %2B.
     */
    private fun encodeUrl(data: String, charset: Charset): String {
      return URLEncoder.encode(data, charset.name())
        .replace("+", "%20")
    }

    private fun decodeUrl(data: String, charset: Charset): String {
      return URLDecoder.decode(data, charset.name())
    }

    enum class Base64Kind {
      URL_SAFE,
      NOT_URL_SAFE,
      UNKNOWN
    }
  }
}
