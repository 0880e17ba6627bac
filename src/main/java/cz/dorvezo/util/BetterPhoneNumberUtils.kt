package cz.dorvezo.util

import android.text.TextUtils
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic

object BetterPhoneNumberUtils {

    /**
     * Basic global phone number pattern.
     */
    val GLOBAL_PHONE_NUMBER_PATTERN: Pattern =
        Pattern.compile("[+]?[0-9() .-]+")

    /**
     * Checks whether the given `phoneNumber` is a global phone number.
     *
     * @param phoneNumber phone number to check
     * @return boolean specifying whether the given `phoneNumber` is a global phone number
     */
    @JvmStatic
    @JvmName("isGlobalPhoneNumber")
    fun isGlobalPhoneNumber(phoneNumber: String?): Boolean {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false
        }

        // Never null here, because isEmpty is true for null.
        return GLOBAL_PHONE_NUMBER_PATTERN.matcher(phoneNumber!!).matches()
    }
}
