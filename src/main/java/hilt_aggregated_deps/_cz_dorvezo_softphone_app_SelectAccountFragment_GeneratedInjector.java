package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point SelectAccountFragment_GeneratedInjector in FragmentComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.FragmentComponent",
    entryPoints = "cz.dorvezo.softphone.app.SelectAccountFragment_GeneratedInjector"
)
public class _cz_dorvezo_softphone_app_SelectAccountFragment_GeneratedInjector {
}
