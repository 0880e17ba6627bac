package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point CloudphoneScreenEntryPoint in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "cz.dorvezo.cloudsoftphone.app.CloudphoneObserverRegistrar.CloudphoneStartupObserver.CloudphoneScreenEntryPoint"
)
public class _cz_dorvezo_cloudsoftphone_app_CloudphoneObserverRegistrar_CloudphoneStartupObserver_CloudphoneScreenEntryPoint {
}
