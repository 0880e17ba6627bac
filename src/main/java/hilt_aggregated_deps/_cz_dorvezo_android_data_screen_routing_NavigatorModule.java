package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the module NavigatorModule in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    modules = "cz.dorvezo.android.data.screen.routing.NavigatorModule"
)
public class _cz_dorvezo_android_data_screen_routing_NavigatorModule {
}
