package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the module DomainSelectorCloudModule in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    modules = "cz.dorvezo.android.reactive.softphone.DomainSelectorCloudModule"
)
public class _cz_dorvezo_android_reactive_softphone_DomainSelectorCloudModule {
}
