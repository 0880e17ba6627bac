/*
 * Wires the permission interfaces to their implementations in the singleton component and gathers
 * three factories into a multibound Set<PermissionFactory>.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.IntoSet

@Module
@InstallIn(SingletonComponent::class)
internal interface PermissionsModule {
    /**
     * Each interface may be bound only once in SingletonComponent, or Dagger rejects the graph.
     */
    @Binds fun bindBatteryOptimization(impl: LibsoftphoneBatteryOptimization): BatteryOptimization
    @Binds fun bindDndAccess(impl: LibsoftphoneDndAccess): DndAccess
    @Binds fun bindOemDevice(impl: LibsoftphoneOemDevice): OemDevice
    @Binds fun bindRationaleResolver(impl: ProcessRationaleResolver): RationaleResolver
    @Binds fun bindManifestPermissions(impl: PackageManifestPermissions): ManifestPermissions

    // Contributed to the PermissionFactory set
    @Binds @IntoSet fun bindRuntimePermissionFactory(impl: RuntimePermissionFactory): PermissionFactory
    /**
     * With IntoSet, each factory contributes itself, and consumers of the set receive all three
     * without naming them.
     */
    @Binds @IntoSet fun bindOEMPermissionFactory(impl: OEMPermissionFactory): PermissionFactory
    @Binds @IntoSet fun bindIntentPermissionFactory(impl: IntentPermissionFactory): PermissionFactory
}
