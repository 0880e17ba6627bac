package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the module AgeVerificationViewModel_HiltModules_KeyModule in ActivityRetainedComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityRetainedComponent",
    modules = "cz.dorvezo.agesignals.ui.AgeVerificationViewModel_HiltModules.KeyModule"
)
public class _cz_dorvezo_agesignals_ui_AgeVerificationViewModel_HiltModules_KeyModule {
}
