package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the module AgeVerificationViewModel_HiltModules_BindsModule in ViewModelComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ViewModelComponent",
    modules = "cz.dorvezo.agesignals.ui.AgeVerificationViewModel_HiltModules.BindsModule"
)
public class _cz_dorvezo_agesignals_ui_AgeVerificationViewModel_HiltModules_BindsModule {
}
