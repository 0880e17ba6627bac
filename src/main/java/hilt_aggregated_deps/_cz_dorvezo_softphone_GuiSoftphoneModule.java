package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the module GuiSoftphoneModule in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    modules = "cz.dorvezo.softphone.GuiSoftphoneModule"
)
public class _cz_dorvezo_softphone_GuiSoftphoneModule {
}
