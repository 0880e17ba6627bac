package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point DorvezoToolbar_GeneratedInjector in ViewComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ViewComponent",
    entryPoints = "cz.dorvezo.toolbar.DorvezoToolbar_GeneratedInjector"
)
public class _cz_dorvezo_toolbar_DorvezoToolbar_GeneratedInjector {
}
