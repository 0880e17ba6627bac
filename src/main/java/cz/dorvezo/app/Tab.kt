package cz.dorvezo.app

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The tabs of the legacy home screen. [tag] is the key used in the configured tab order, the
 * initial-tab preference, saved state and the Home route; it matches the engine's tab ids.
 */
@Parcelize
enum class Tab(@JvmField val tag: String) : Parcelable {
    QUICK_DIAL("qd"),
    KEYPAD("keypad"),
    HISTORY("history"),
    SERVER_HISTORY("server_history"),
    CONTACTS("contacts"),
    MESSAGES("messages"),
    BROWSER("browser"),
    CONFERENCING("conferencing"),
    LINKUP_MESSAGING("linkup_messaging");

    companion object {
        /**
         * @return the tab with the given tag (surrounding blanks and letter case ignored), or null
         * for an unknown or missing tag.
         */
        @JvmStatic
        fun from(tag: String?): Tab? {
            val key = tag?.trim() ?: return null
            return entries.firstOrNull { it.tag.equals(key, ignoreCase = true) }
        }
    }
}
