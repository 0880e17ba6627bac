package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point CloudphoneServiceRegistrarEntryPoint in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "cz.dorvezo.cloudsoftphone.app.CloudphoneServiceRegistrar.CloudphoneServiceRegistrarEntryPoint"
)
public class _cz_dorvezo_cloudsoftphone_app_CloudphoneServiceRegistrar_CloudphoneServiceRegistrarEntryPoint {
}
