package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point GuiTelecomServiceEntrypoint in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "cz.dorvezo.softphone.telecom.GuiTelecomService.GuiTelecomServiceEntrypoint"
)
public class _cz_dorvezo_softphone_telecom_GuiTelecomService_GuiTelecomServiceEntrypoint {
}
