package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point HiltWrapper_GuiAbstractScreen_GuiAbstractScreenEntryPoint in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "cz.dorvezo.activity.HiltWrapper_GuiAbstractScreen_GuiAbstractScreenEntryPoint"
)
public class _cz_dorvezo_activity_HiltWrapper_GuiAbstractScreen_GuiAbstractScreenEntryPoint {
}
