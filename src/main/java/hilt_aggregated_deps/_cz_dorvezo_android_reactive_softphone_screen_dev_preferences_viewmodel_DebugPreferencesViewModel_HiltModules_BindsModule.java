package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the module DebugPreferencesViewModel_HiltModules_BindsModule in ViewModelComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ViewModelComponent",
    modules = "cz.dorvezo.android.reactive.softphone.screen.dev.preferences.viewmodel.DebugPreferencesViewModel_HiltModules.BindsModule"
)
public class _cz_dorvezo_android_reactive_softphone_screen_dev_preferences_viewmodel_DebugPreferencesViewModel_HiltModules_BindsModule {
}
