/*
 * Sets up a Compose NavHost from a list of destinations. The first destination flagged default
 * becomes the start destination, and the graph builder invokes every destination on the
 * NavGraphBuilder in list order. Both values are remembered, keyed on their inputs, so they are
 * rebuilt only when the items change.
 */
package cz.dorvezo.android.reactive.softphone.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost

interface NavGraphBuilder {

    @Composable
    fun build(
        modifier: Modifier,
        navController: NavHostController,
        items: List<Destination>
    ) {
        val startDestination = rememberStartDestination(items)
        val navGraphBuilder = rememberNavGraphBuilder(startDestination, items)

        NavHost(
            modifier = modifier,
            navController = navController,
            startDestination = startDestination,
            builder = navGraphBuilder
        )
    }

    /**
     * Throws IllegalStateException when no item is default, including on an empty list; when
     * several are default, the first one wins.
     */
    @Composable
    fun rememberStartDestination(
        items: List<Destination>
    ): Destination = remember(items) { items.firstOrNull { it.isDefault } ?: error("Missing default destination.") }

    @Composable
    fun rememberNavGraphBuilder(
        startDestination: Destination,
        items: List<Destination>
    ): androidx.navigation.NavGraphBuilder.() -> Unit = remember(
        startDestination,
        items
    ) { { items.forEach { it(this) } } }

    /**
     * A destination is itself a function that is handed the androidx NavGraphBuilder and registers
     * its routes on it.
     */
    interface Destination : (androidx.navigation.NavGraphBuilder) -> Unit {

        val tabId: String

        val isDefault: Boolean
    }
}
