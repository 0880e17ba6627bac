package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point GuiConnectionService_GeneratedInjector in ServiceComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ServiceComponent",
    entryPoints = "cz.dorvezo.telecom.GuiConnectionService_GeneratedInjector"
)
public class _cz_dorvezo_telecom_GuiConnectionService_GeneratedInjector {
}
