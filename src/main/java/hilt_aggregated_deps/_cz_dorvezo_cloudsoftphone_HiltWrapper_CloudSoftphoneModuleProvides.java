package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the module HiltWrapper_CloudSoftphoneModuleProvides in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    modules = "cz.dorvezo.cloudsoftphone.HiltWrapper_CloudSoftphoneModuleProvides"
)
public class _cz_dorvezo_cloudsoftphone_HiltWrapper_CloudSoftphoneModuleProvides {
}
