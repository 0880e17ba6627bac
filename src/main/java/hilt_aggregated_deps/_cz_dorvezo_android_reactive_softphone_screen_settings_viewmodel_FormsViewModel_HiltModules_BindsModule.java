package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the module FormsViewModel_HiltModules_BindsModule in ViewModelComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ViewModelComponent",
    modules = "cz.dorvezo.android.reactive.softphone.screen.settings.viewmodel.FormsViewModel_HiltModules.BindsModule"
)
public class _cz_dorvezo_android_reactive_softphone_screen_settings_viewmodel_FormsViewModel_HiltModules_BindsModule {
}
