/*
 * Two severity levels, Warning and Error, attached to telecom errors.
 */
package cz.dorvezo.libsoftphone.observer

enum class TelecomErrorSeverity {
    Warning,
    Error
}
