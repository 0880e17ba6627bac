package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the module CapabilityCheckViewModel_HiltModules_BindsModule in ViewModelComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ViewModelComponent",
    modules = "cz.dorvezo.android.reactive.softphone.screen.checks.viewmodel.CapabilityCheckViewModel_HiltModules.BindsModule"
)
public class _cz_dorvezo_android_reactive_softphone_screen_checks_viewmodel_CapabilityCheckViewModel_HiltModules_BindsModule {
}
