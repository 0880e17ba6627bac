package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the module PersonCallHistoryViewModel_HiltModules_KeyModule in ActivityRetainedComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityRetainedComponent",
    modules = "cz.dorvezo.android.reactive.softphone.screen.person.viewmodel.PersonCallHistoryViewModel_HiltModules.KeyModule"
)
public class _cz_dorvezo_android_reactive_softphone_screen_person_viewmodel_PersonCallHistoryViewModel_HiltModules_KeyModule {
}
