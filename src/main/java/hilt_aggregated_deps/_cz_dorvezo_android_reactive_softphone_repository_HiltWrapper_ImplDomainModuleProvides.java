package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the module HiltWrapper_ImplDomainModuleProvides in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    modules = "cz.dorvezo.android.reactive.softphone.repository.HiltWrapper_ImplDomainModuleProvides"
)
public class _cz_dorvezo_android_reactive_softphone_repository_HiltWrapper_ImplDomainModuleProvides {
}
