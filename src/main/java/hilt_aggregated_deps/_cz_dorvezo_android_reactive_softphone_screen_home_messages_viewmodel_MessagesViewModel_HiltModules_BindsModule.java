package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the module MessagesViewModel_HiltModules_BindsModule in ViewModelComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ViewModelComponent",
    modules = "cz.dorvezo.android.reactive.softphone.screen.home.messages.viewmodel.MessagesViewModel_HiltModules.BindsModule"
)
public class _cz_dorvezo_android_reactive_softphone_screen_home_messages_viewmodel_MessagesViewModel_HiltModules_BindsModule {
}
