package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point QuickDialItemView_GeneratedInjector in ViewComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ViewComponent",
    entryPoints = "cz.dorvezo.softphone.quickdial.QuickDialItemView_GeneratedInjector"
)
public class _cz_dorvezo_softphone_quickdial_QuickDialItemView_GeneratedInjector {
}
