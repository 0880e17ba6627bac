package cz.dorvezo.android.reactive.softphone.screen.checks.navigation

import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.reactive.softphone.screen.main.composable.ComposableScreen
import cz.dorvezo.android.routes.ReactiveRoutes

/**
 * Registers the device capability checks route, showing its screen wrapped in [ComposableScreen].
 */
public fun Router.AddRouteBuilder.deviceCapabilityChecks() {
  // Read outside the route block so each composition of the destination calls the same stored
  // content.
  val content = ComposableSingletonsDeviceCapabilityChecksGraph.deviceCapabilityChecksContent
  composable(ReactiveRoutes.DeviceCapabilityChecks::class) { route ->
    ComposableScreen {
      content(route)
    }
  }
}
