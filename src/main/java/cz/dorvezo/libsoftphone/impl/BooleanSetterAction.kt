/*
 * Delays calling the owner's handleDisplayDown with a fixed flag until run is called.
 */
package cz.dorvezo.libsoftphone.impl

internal class BooleanSetterAction(
    private val owner: DisplayOrientationCallHandler,
    private val value: Boolean,
) {
    suspend fun run() {
        owner.handleDisplayDown(value)
    }
}
