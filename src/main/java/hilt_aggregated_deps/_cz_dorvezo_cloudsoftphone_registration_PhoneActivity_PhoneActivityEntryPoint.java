package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point PhoneActivityEntryPoint in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "cz.dorvezo.cloudsoftphone.registration.PhoneActivity.PhoneActivityEntryPoint"
)
public class _cz_dorvezo_cloudsoftphone_registration_PhoneActivity_PhoneActivityEntryPoint {
}
