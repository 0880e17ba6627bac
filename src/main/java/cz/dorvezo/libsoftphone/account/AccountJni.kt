/*
 * Wraps one ReceiveStream of AccountChangeEvent values for JNI, reachable through the
 * get_accountChangeEvents getter.
 */
package cz.dorvezo.libsoftphone.account

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.commons.RecursiveAutoCloseable

data class AccountJni @JNI constructor(
    @get:JNI
    @get:JvmName("get_accountChangeEvents")
    val accountChangeEvents: ReceiveStream<AccountChangeEvent, Unit>,
) : RecursiveAutoCloseable
