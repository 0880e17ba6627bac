package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the module TroubleshootingViewModel_HiltModules_KeyModule in ActivityRetainedComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityRetainedComponent",
    modules = "cz.dorvezo.android.reactive.softphone.screen.login.host.viewmodel.TroubleshootingViewModel_HiltModules.KeyModule"
)
public class _cz_dorvezo_android_reactive_softphone_screen_login_host_viewmodel_TroubleshootingViewModel_HiltModules_KeyModule {
}
