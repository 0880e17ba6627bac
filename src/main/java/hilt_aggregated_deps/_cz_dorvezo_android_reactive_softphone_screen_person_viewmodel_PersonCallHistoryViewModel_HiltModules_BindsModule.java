package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the module PersonCallHistoryViewModel_HiltModules_BindsModule in ViewModelComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ViewModelComponent",
    modules = "cz.dorvezo.android.reactive.softphone.screen.person.viewmodel.PersonCallHistoryViewModel_HiltModules.BindsModule"
)
public class _cz_dorvezo_android_reactive_softphone_screen_person_viewmodel_PersonCallHistoryViewModel_HiltModules_BindsModule {
}
