@file:JvmName("NavigationResultContractKt")

package cz.dorvezo.android.routing

import cz.dorvezo.android.routes.Routes

/**
 * Reified type parameters let callers name both types without passing Class objects.
 */
public inline fun <reified Route : Routes, reified Result> navigationResultContract():
        NavigationResultContract<Route, Result> =
    NavigationResultContract(Route::class.java, Result::class.java)
