package cz.dorvezo.util

/**
 * Values that pre-fill the e-mail used to share the SIP log: the recipient (used only when no
 * support e-mail is set), the subject and a body (sent as message/rfc822).
 */
data class SipLogPrefill(
    val recipient: String?,
    val subject: String?,
    val body: String?,
) {
    companion object {
        /**
         * This build carries no prefill, so sharing falls back to the support e-mail, the default
         * subject and a plain-text attachment.
         */
        @JvmStatic
        fun create(): SipLogPrefill? = null
    }
}
