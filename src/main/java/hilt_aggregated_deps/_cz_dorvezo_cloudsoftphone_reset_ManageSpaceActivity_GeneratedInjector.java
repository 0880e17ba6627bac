package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point ManageSpaceActivity_GeneratedInjector in ActivityComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityComponent",
    entryPoints = "cz.dorvezo.cloudsoftphone.reset.ManageSpaceActivity_GeneratedInjector"
)
public class _cz_dorvezo_cloudsoftphone_reset_ManageSpaceActivity_GeneratedInjector {
}
