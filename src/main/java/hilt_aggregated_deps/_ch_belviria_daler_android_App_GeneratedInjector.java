package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point App_GeneratedInjector in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "ch.belviria.daler.android.App_GeneratedInjector"
)
public class _ch_belviria_daler_android_App_GeneratedInjector {
}
