package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point NecromancerEntrypoint in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "cz.dorvezo.reset.NecromancerImpl.NecromancerEntrypoint"
)
public class _cz_dorvezo_reset_NecromancerImpl_NecromancerEntrypoint {
}
