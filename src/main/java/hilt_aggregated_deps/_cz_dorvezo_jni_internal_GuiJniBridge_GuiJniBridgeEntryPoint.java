package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point GuiJniBridgeEntryPoint in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "cz.dorvezo.jni.internal.GuiJniBridge.GuiJniBridgeEntryPoint"
)
public class _cz_dorvezo_jni_internal_GuiJniBridge_GuiJniBridgeEntryPoint {
}
