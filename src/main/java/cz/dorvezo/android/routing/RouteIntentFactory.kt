/*
 * Turns a navigation request into an intent to launch now or a PendingIntent to fire later; each
 * form accepts either a built request or a NavigationRequestBuilder lambda.
 */
package cz.dorvezo.android.routing

import android.app.PendingIntent
import android.content.Context

public interface RouteIntentFactory {
    public fun createIntent(context: Context, navigationRequest: NavigationRequest): LaunchableIntent
    public fun createIntent(context: Context, builder: NavigationRequestBuilder.() -> Unit): LaunchableIntent
    public fun createPendingIntent(context: Context, navigationRequest: NavigationRequest): PendingIntent
    public fun createPendingIntent(context: Context, builder: NavigationRequestBuilder.() -> Unit): PendingIntent
}
