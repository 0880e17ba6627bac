/*
 * Privileges that can be acquired, each tied to a restart policy; only PhoneCall attempts restart.
 */
package cz.dorvezo.libsoftphone.elevation

enum class Privilege(val restartPolicy: ServiceRestartPolicy) {
    PhoneCall(ServiceRestartPolicy.AttemptRestart),
    Location(ServiceRestartPolicy.NoRestart),
    Microphone(ServiceRestartPolicy.NoRestart),
    Camera(ServiceRestartPolicy.NoRestart),
}
