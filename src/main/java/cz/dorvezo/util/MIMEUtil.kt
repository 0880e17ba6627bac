/*
 * Accepts only lowercase "type/subtype" strings; the subtype may also hold digits and . + ; -.
 */
package cz.dorvezo.util

import kotlin.jvm.JvmStatic
import kotlin.text.Regex

object MIMEUtil {

    @JvmStatic
    fun isValidMimeType(mimeType: String) = mimeType.isNotEmpty() && Regex("^[a-z]+/[a-z0-9.+;-]+\$").matches(mimeType)

}
