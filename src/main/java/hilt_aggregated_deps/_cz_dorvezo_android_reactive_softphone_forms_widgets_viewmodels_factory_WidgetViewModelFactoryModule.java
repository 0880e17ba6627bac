package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the module WidgetViewModelFactoryModule in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    modules = "cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModelFactoryModule"
)
public class _cz_dorvezo_android_reactive_softphone_forms_widgets_viewmodels_factory_WidgetViewModelFactoryModule {
}
