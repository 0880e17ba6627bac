package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point GuiSoftphoneJniBridgeEntryPoint in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "cz.dorvezo.softphone.jni.internal.GuiSoftphoneJniBridge.GuiSoftphoneJniBridgeEntryPoint"
)
public class _cz_dorvezo_softphone_jni_internal_GuiSoftphoneJniBridge_GuiSoftphoneJniBridgeEntryPoint {
}
