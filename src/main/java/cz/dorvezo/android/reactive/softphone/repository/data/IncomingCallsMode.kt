package cz.dorvezo.android.reactive.softphone.repository.data

enum class IncomingCallsMode(val id: String) {
    STANDARD("keepAwake"),
    PUSH("push"),
    OFF("off");


    companion object {
        /**
         * Matching is exact and case-sensitive; an unknown id throws IllegalArgumentException
         * instead of returning null.
         */
        fun fromId(id: String): IncomingCallsMode =
            requireNotNull(entries.find { it.id == id })
    }
}
