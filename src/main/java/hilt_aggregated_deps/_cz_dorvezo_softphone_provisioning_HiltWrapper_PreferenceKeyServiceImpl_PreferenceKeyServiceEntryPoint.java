package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point HiltWrapper_PreferenceKeyServiceImpl_PreferenceKeyServiceEntryPoint in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "cz.dorvezo.softphone.provisioning.HiltWrapper_PreferenceKeyServiceImpl_PreferenceKeyServiceEntryPoint"
)
public class _cz_dorvezo_softphone_provisioning_HiltWrapper_PreferenceKeyServiceImpl_PreferenceKeyServiceEntryPoint {
}
