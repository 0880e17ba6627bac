/*
 * Pairs a route class with its result class; the reified helper takes both from type arguments.
 */
package cz.dorvezo.android.routing

import cz.dorvezo.android.routes.Routes

public data class NavigationResultContract<Route: Routes, Result>(
    val routeClass: Class<Route>,
    val resultClass: Class<Result>,
)

public inline fun <reified Route : Routes, reified Result> navigationResultContract():
        NavigationResultContract<Route, Result> =
    NavigationResultContract(Route::class.java, Result::class.java)
