package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point GuiSoftphoneScreenEntryPoint in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "cz.dorvezo.softphone.app.GuiSoftphoneObserverRegistrar.SoftphoneStartupObserver.GuiSoftphoneScreenEntryPoint"
)
public class _cz_dorvezo_softphone_app_GuiSoftphoneObserverRegistrar_SoftphoneStartupObserver_GuiSoftphoneScreenEntryPoint {
}
