package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the module HiltWrapper_GuiModuleProvides in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    modules = "cz.dorvezo.HiltWrapper_GuiModuleProvides"
)
public class _cz_dorvezo_HiltWrapper_GuiModuleProvides {
}
