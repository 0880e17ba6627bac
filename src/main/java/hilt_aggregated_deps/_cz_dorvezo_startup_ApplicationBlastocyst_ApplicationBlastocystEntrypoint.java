package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point ApplicationBlastocystEntrypoint in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "cz.dorvezo.startup.ApplicationBlastocyst.ApplicationBlastocystEntrypoint"
)
public class _cz_dorvezo_startup_ApplicationBlastocyst_ApplicationBlastocystEntrypoint {
}
