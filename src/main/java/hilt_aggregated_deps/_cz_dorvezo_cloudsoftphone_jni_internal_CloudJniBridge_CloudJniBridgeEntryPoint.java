package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point CloudJniBridgeEntryPoint in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "cz.dorvezo.cloudsoftphone.jni.internal.CloudJniBridge.CloudJniBridgeEntryPoint"
)
public class _cz_dorvezo_cloudsoftphone_jni_internal_CloudJniBridge_CloudJniBridgeEntryPoint {
}
