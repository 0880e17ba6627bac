/*
 * Parses and represents media type strings such as "text/vnd.a+xml;charset=utf-8": fromString
 * splits them into type, dot-separated tree, subtype, plus-separated suffixes and parameters,
 * rejecting malformed input with null. Flag properties test those parts, the format functions
 * rebuild a normalized string, and equality and hashing ignore the original text.
 */
package cz.dorvezo.data

import cz.dorvezo.ali.JNI
import java.nio.charset.Charset

class MimeType private constructor(
  val type: String,
  val tree: List<String>,
  val subtype: String,
  val suffix: List<String>,
  val parameters: Map<String, String>,
  @JNI private val _original: String
) {
  /**
   * Type comparisons are case-sensitive, so "TEXT/plain" is not treated as text.
   */
  val isApplication: Boolean
    get() = type == "application"

  val isAudio: Boolean
    get() = type == "audio"

  val isImage: Boolean
    get() = type == "image"

  val isMessage: Boolean
    get() = type == "message"

  val isModel: Boolean
    get() = type == "model"

  val isMultipart: Boolean
    get() = type == "multipart"

  val isText: Boolean
    get() = type == "text"

  val isVideo: Boolean
    get() = type == "video"

  val isTreeStandard: Boolean
    get() = tree.isEmpty()

  /**
   * Only the first tree facet decides the tree kind: tree [vnd, a] counts as vendor.
   */
  val isTreeVendor: Boolean
    get() = tree.isNotEmpty() && tree[0] == "vnd"

  val isTreePersonal: Boolean
    get() = tree.isNotEmpty() && tree[0] == "prs"

  val isTreeUnregistered: Boolean
    get() = tree.isNotEmpty() && tree[0] == "x"

  /**
   * Returned only for text types; keys match case-sensitively, so "Charset=utf-8" is not found.
   */
  val parameterCharsetString: String?
    get() {
      if (!isText) return null

      return parameters["charset"]
    }

  /**
   * Unknown or illegal charset names give null instead of an exception.
   */
  val parameterCharset: Charset?
    get() {
      val charsetString = parameterCharsetString ?: return null

      return try {
        Charset.forName(charsetString)
      } catch (_: Exception) {
        null
      }
    }

  /**
   * Returned only for multipart types.
   */
  val parameterBoundary: String?
    get() {
      if (!isMultipart) return null

      return parameters["boundary"]
    }

  /**
   * Suffix checks match any listed suffix, so "a+xml+zip" satisfies both the xml and the zip
   * checks.
   */
  val isSuffixXml: Boolean
    get() = "xml" in suffix

  val isSuffixJson: Boolean
    get() = "json" in suffix

  val isSuffixBer: Boolean
    get() = "ber" in suffix

  val isSuffixCbor: Boolean
    get() = "cbor" in suffix

  val isSuffixDer: Boolean
    get() = "der" in suffix

  val isSuffixFastinfoset: Boolean
    get() = "fastinfoset" in suffix

  val isSuffixWbxml: Boolean
    get() = "wbxml" in suffix

  val isSuffixZip: Boolean
    get() = "zip" in suffix

  val isSuffixTlv: Boolean
    get() = "tlv" in suffix

  val isSuffixJsonSeq: Boolean
    get() = "json-seq" in suffix

  val isSuffixSqlite3: Boolean
    get() = "sqlite3" in suffix

  val isSuffixJwt: Boolean
    get() = "jwt" in suffix

  val isSuffixGzip: Boolean
    get() = "gzip" in suffix

  val isSuffixCborSeq: Boolean
    get() = "cbor-seq" in suffix

  val isSuffixZstd: Boolean
    get() = "zstd" in suffix

  val isSuffixYaml: Boolean
    get() = "yaml" in suffix

  val isSuffixCose: Boolean
    get() = "cose" in suffix

  /**
   * Tree [vnd] and subtype "ms-excel" format as "vnd.ms-excel".
   */
  fun formatFullSubType(): String = (tree + subtype).joinToString(".")

  fun formatSuffixString(): String = if (suffix.isEmpty()) {
      ""
    } else {
      "+${suffix.joinToString("+")}"
    }

  fun formatFullSubTypeWithSuffix(): String = "${formatFullSubType()}${formatSuffixString()}"

  /**
   * Values are written unquoted and in the map's insertion order.
   */
  fun formatParametersString(): String = if (parameters.isEmpty()) {
      ""
    } else {
      ";${
        parameters
          .map { (key, value) -> "$key=$value" }
          .joinToString(";")
      }"
    }

  /**
   * Rebuilds the string from parsed parts, so "text/plain; a=b" prints as "text/plain;a=b".
   */
  @JNI
  override fun toString(): String {
    return "$type/${formatFullSubTypeWithSuffix()}${formatParametersString()}"
  }

  /**
   * The original string is excluded, so inputs differing only in parameter spacing are equal;
   * parameter order is ignored too.
   */
  @JNI
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MimeType) return false

    if (type != other.type) return false
    if (tree != other.tree) return false
    if (subtype != other.subtype) return false
    if (suffix != other.suffix) return false
    if (parameters != other.parameters) return false

    return true
  }

  @JNI
  override fun hashCode(): Int {
    var result = type.hashCode()
    result = 31 * result + tree.hashCode()
    result = 31 * result + subtype.hashCode()
    result = 31 * result + suffix.hashCode()
    result = 31 * result + parameters.hashCode()
    return result
  }

  companion object {
    @JNI @JvmStatic
    fun fromString(incoming: String): MimeType? {
      // Exactly one slash with non-empty sides is required; "a/b/c" and "/b" give null.
      val value = incoming.split("/")
      if (value.size != 2) {
        return null
      } else if (value[0].isEmpty() || value[1].isEmpty()) {
        return null
      }

      val type = value[0]
      val typeRest = value[1].split(";")

      // The first element of 'typeRest' contains the subtype
      val subType = typeRest[0]
      // The rest of the elements are the parameters

      val parameters = mutableMapOf<String, String>()

      typeRest.subList(1, typeRest.size)
        .forEach {
          // Each parameter is trimmed and needs exactly one '=' with non-empty sides; "a=" or
          // "a=b=c" rejects the whole string. A repeated key keeps its last value.
          val parameterParts = it.trim().split("=")
          if (parameterParts.size != 2) {
            return null
          } else if (parameterParts[0].isEmpty() || parameterParts[1].isEmpty()) {
            return null
          }

          parameters[parameterParts[0]] = parameterParts[1]
        }

      // An empty facet, as in "vnd..x" or an empty subtype, gives null.
      val subTypePart = subType.split(".") // e.g. vnd.groove-tool-template
      subTypePart.forEach {
        if (it.isEmpty()) {
          return null
        }
      }

      // Only the last facet is split on '+': "vnd.a+b.c" gives tree [vnd, a+b] and subtype c.
      val suffixParts = subTypePart.last()
        .split("+") // e.g. xml
      suffixParts.forEach {
        if (it.isEmpty()) {
          return null
        }
      }

      return MimeType(
        _original = incoming,
        type = type,
        tree = subTypePart.dropLast(1),
        subtype = suffixParts[0],
        suffix = suffixParts.drop(1),
        parameters = parameters
      )
    }
  }
}
