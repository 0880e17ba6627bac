/*
 * The two choices for whether a service restart is attempted.
 */
package cz.dorvezo.libsoftphone.elevation

enum class ServiceRestartPolicy {
    AttemptRestart,
    NoRestart,
}
