/*
 * Constant "Telecom" string, the same as the first tag of the call screen log.
 */
@file:JvmName("TelecomLogKt")

package cz.dorvezo.telecom

const val TelecomLog = "Telecom"
