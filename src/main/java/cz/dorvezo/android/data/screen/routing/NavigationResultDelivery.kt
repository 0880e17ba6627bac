/*
 * Lets a destination launched for result close with a result or cancellation.
 */
package cz.dorvezo.android.data.screen.routing

interface NavigationResultDelivery<in Result> {
    fun popBackStackWithResult(result: Result)

    fun popBackStackWithCancel()
}
