package cz.dorvezo.android.routing

import cz.dorvezo.android.routes.Routes

/**
 * Pairs a route type with the type of result it returns.
 */
public data class NavigationResultContract<Route: Routes, Result>(
    val routeClass: Class<Route>,
    val resultClass: Class<Result>,
)
