package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the module WizardGooglePlaySetupViewModel_HiltModules_BindsModule in ViewModelComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ViewModelComponent",
    modules = "cz.dorvezo.android.reactive.softphone.screen.wizard.google_play_support.viewmodel.WizardGooglePlaySetupViewModel_HiltModules.BindsModule"
)
public class _cz_dorvezo_android_reactive_softphone_screen_wizard_google_play_support_viewmodel_WizardGooglePlaySetupViewModel_HiltModules_BindsModule {
}
