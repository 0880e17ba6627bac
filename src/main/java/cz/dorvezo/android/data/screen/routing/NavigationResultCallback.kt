/*
 * Receives one request's navigation result, either success or cancellation.
 */
package cz.dorvezo.android.data.screen.routing

fun interface NavigationResultCallback<in Result> {
    fun onNavigationResult(result: NavigationResult<Result>)
}
