package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point GuiSoftphoneServiceRegistrarEntrypoint in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "cz.dorvezo.softphone.app.GuiSoftphoneServiceRegistrar.GuiSoftphoneServiceRegistrarEntrypoint"
)
public class _cz_dorvezo_softphone_app_GuiSoftphoneServiceRegistrar_GuiSoftphoneServiceRegistrarEntrypoint {
}
