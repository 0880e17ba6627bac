package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the module PermissionsModule in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    modules = "cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions.PermissionsModule"
)
public class _cz_dorvezo_android_reactive_softphone_repository_impl_repository_permissions_PermissionsModule {
}
