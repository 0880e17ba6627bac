package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point GuiScreenEntryPoint in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "cz.dorvezo.app.GuiObserverRegistrar.GuiStartupObserver.GuiScreenEntryPoint"
)
public class _cz_dorvezo_app_GuiObserverRegistrar_GuiStartupObserver_GuiScreenEntryPoint {
}
