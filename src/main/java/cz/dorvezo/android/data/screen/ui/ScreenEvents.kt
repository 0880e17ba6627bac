package cz.dorvezo.android.data.screen.ui

/**
 * A common abstraction for interacting with the screen that hosts the element.
 *
 * This interface acts as a bridge between the screen element and the [Activity].
 */
interface ScreenEvents {

    /**
     * Finishes the current screen element.
     */
    fun finishScreen()

    /**
     * Finishes the current screen element and returns a non-null [result] for a result based navigation request.
     */
    fun <Result : Any> finishScreenWithResult(result: Result)

    /**
     * Whether the screen is being recreated for a new [NavigationTarget].
     */
    val isRecreatingForNewRoute: Boolean

    /**
     * Returns true when the hosting Activity is recreating due to a configuration change.
     */
    val isChangingConfigurations: Boolean

    /**
     * Forwards the method of [ActivityCompat#shouldShowRequestPermissionRationale]
     *
     * @see ActivityCompat#shouldShowRequestPermissionRationale
     */
    fun shouldShowRequestPermissionRationale(permission: String): Boolean

    /**
     * Notifies the hosting [Activity] whether any enabled [OnBackPressedCallback] is installed.
     */
    fun onHasEnabledBackPressCallbacksChanged(hasEnabledCallbacks: Boolean)
}
