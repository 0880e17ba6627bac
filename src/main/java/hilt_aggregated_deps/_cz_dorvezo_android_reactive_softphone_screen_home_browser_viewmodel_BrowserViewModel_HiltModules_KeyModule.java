package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the module BrowserViewModel_HiltModules_KeyModule in ActivityRetainedComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityRetainedComponent",
    modules = "cz.dorvezo.android.reactive.softphone.screen.home.browser.viewmodel.BrowserViewModel_HiltModules.KeyModule"
)
public class _cz_dorvezo_android_reactive_softphone_screen_home_browser_viewmodel_BrowserViewModel_HiltModules_KeyModule {
}
