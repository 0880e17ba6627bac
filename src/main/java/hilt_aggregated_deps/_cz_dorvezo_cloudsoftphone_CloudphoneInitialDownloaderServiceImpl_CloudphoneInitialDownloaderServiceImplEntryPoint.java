package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point CloudphoneInitialDownloaderServiceImplEntryPoint in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "cz.dorvezo.cloudsoftphone.CloudphoneInitialDownloaderServiceImpl.CloudphoneInitialDownloaderServiceImplEntryPoint"
)
public class _cz_dorvezo_cloudsoftphone_CloudphoneInitialDownloaderServiceImpl_CloudphoneInitialDownloaderServiceImplEntryPoint {
}
