package cz.dorvezo.android.data.screen.ui

import androidx.compose.runtime.ProvidableCompositionLocal
import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.data.screen.routing.NavigationResultRegistry

/*
 * Lower-case names of the composition locals in ScreenCompositionLocals.kt (the names of their
 * JVM getters). Each one is the very same CompositionLocal, so providing the capitalised one
 * provides these too.
 */

val localAppNavigator: ProvidableCompositionLocal<AppNavigator>
    get() = LocalAppNavigator

val localLaunchId: ProvidableCompositionLocal<Int>
    get() = LocalLaunchId

val localNavigationResultRegistry: ProvidableCompositionLocal<NavigationResultRegistry>
    get() = LocalNavigationResultRegistry

val localLaunchedForResultRequestId: ProvidableCompositionLocal<NavigationResultRegistry.RequestId?>
    get() = LocalLaunchedForResultRequestId
