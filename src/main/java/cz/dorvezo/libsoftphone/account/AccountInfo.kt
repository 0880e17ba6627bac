package cz.dorvezo.libsoftphone.account

import cz.dorvezo.ali.JNI

/**
 * General information and configuration of an account.
 *
 * @param accountId The id for the account.
 * @param enabled Whether the account is enabled.
 * @param xml XML representation of the account.
 */
data class AccountInfo @JNI constructor(
    @get:JNI
    @get:JvmName("get_accountId")
    val accountId: String,
    @get:JNI
    @get:JvmName("get_enabled")
    val enabled: Boolean,
    @get:JNI
    @get:JvmName("get_xml")
    val xml: String
)
