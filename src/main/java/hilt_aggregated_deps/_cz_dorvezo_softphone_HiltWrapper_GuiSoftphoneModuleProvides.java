package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the module HiltWrapper_GuiSoftphoneModuleProvides in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    modules = "cz.dorvezo.softphone.HiltWrapper_GuiSoftphoneModuleProvides"
)
public class _cz_dorvezo_softphone_HiltWrapper_GuiSoftphoneModuleProvides {
}
