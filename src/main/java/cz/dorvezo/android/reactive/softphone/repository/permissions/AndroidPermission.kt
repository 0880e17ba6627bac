/*
 * Models a permission by its priority and request status; the three derived flags each compare one
 * of those two values against a single enum constant.
 */
package cz.dorvezo.android.reactive.softphone.repository.permissions

interface AndroidPermission {
    val priority: Priority

    val status: Status

    val isGranted get() = status == Status.Granted

    val isDeniedPermanently get() = status == Status.DeniedPermanently

    val isAvailable get() = priority != Priority.Unavailable

    /**
     * Defines how important the permission is.
     */
    enum class Priority(val weight: Int) {
        /**
         * Weights rank priorities from 3 down to 0.
         */
        Required(3),
        Recommended(2),
        Optional(1),
        Unavailable(0)
    }

    /**
     * Defines the status of the permission request.
     */
    enum class Status {
        Granted,
        DeniedForNow,
        DeniedPermanently,
        Unknown
    }
}
