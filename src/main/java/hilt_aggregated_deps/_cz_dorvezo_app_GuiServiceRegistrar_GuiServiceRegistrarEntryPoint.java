package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point GuiServiceRegistrarEntryPoint in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "cz.dorvezo.app.GuiServiceRegistrar.GuiServiceRegistrarEntryPoint"
)
public class _cz_dorvezo_app_GuiServiceRegistrar_GuiServiceRegistrarEntryPoint {
}
