package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point QuickDialFragment_GeneratedInjector in FragmentComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.FragmentComponent",
    entryPoints = "cz.dorvezo.softphone.quickdial.QuickDialFragment_GeneratedInjector"
)
public class _cz_dorvezo_softphone_quickdial_QuickDialFragment_GeneratedInjector {
}
