package cz.dorvezo.softphone.contact

import cz.dorvezo.ali.JNI

@JNI
enum class CalendarType {
    Google,
    Office365,
    None;

    companion object {
        /**
         * Parses the [CalendarType] from [typeString]. Defaults to [None].
         */
        fun from(typeString: String): CalendarType {
            // Matches the name without regard to case, so "office365" gives Office365. Any text
            // that matches no name gives None.
            return entries.firstOrNull { it.name.equals(typeString, ignoreCase = true) } ?: None
        }
    }
}
