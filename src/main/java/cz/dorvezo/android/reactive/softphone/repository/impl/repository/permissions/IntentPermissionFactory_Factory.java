/*
 * Builds an IntentPermissionFactory by pulling seven dependencies from injected providers and
 * passing them to its constructor. create wraps the providers once. Each later get call asks every
 * provider for a value, in constructor order, and hands the results to newInstance. newInstance
 * skips the providers, so callers that already hold the objects can build the target directly.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions;

import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class IntentPermissionFactory_Factory implements Factory<IntentPermissionFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<PackageManager> packageManagerProvider;

  private final Provider<AlarmManager> alarmManagerProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<ManifestPermissions> manifestProvider;

  private final Provider<BatteryOptimization> batteryOptimizationProvider;

  private final Provider<DndAccess> dndAccessProvider;

  private IntentPermissionFactory_Factory(Provider<Context> contextProvider,
      Provider<PackageManager> packageManagerProvider,
      Provider<AlarmManager> alarmManagerProvider, Provider<PowerManager> powerManagerProvider,
      Provider<ManifestPermissions> manifestProvider,
      Provider<BatteryOptimization> batteryOptimizationProvider,
      Provider<DndAccess> dndAccessProvider) {
    this.contextProvider = contextProvider;
    this.packageManagerProvider = packageManagerProvider;
    this.alarmManagerProvider = alarmManagerProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.manifestProvider = manifestProvider;
    this.batteryOptimizationProvider = batteryOptimizationProvider;
    this.dndAccessProvider = dndAccessProvider;
  }

  @Override
  public IntentPermissionFactory get() {
    // Each provider is queried again on every call, left to right, so each call yields a new
    // IntentPermissionFactory. Whether the seven dependencies are shared between results depends
    // on how their providers are scoped. The arguments are passed by position, so their order must
    // match newInstance's parameters.
    return newInstance(contextProvider.get(), packageManagerProvider.get(), alarmManagerProvider.get(), powerManagerProvider.get(), manifestProvider.get(), batteryOptimizationProvider.get(), dndAccessProvider.get());
  }

  /**
   * Returns a new wrapper on each call; nothing is cached at this level.
   */
  public static IntentPermissionFactory_Factory create(Provider<Context> contextProvider,
      Provider<PackageManager> packageManagerProvider,
      Provider<AlarmManager> alarmManagerProvider, Provider<PowerManager> powerManagerProvider,
      Provider<ManifestPermissions> manifestProvider,
      Provider<BatteryOptimization> batteryOptimizationProvider,
      Provider<DndAccess> dndAccessProvider) {
    return new IntentPermissionFactory_Factory(contextProvider, packageManagerProvider, alarmManagerProvider, powerManagerProvider, manifestProvider, batteryOptimizationProvider, dndAccessProvider);
  }

  /**
   * Constructs the target from dependencies that are already resolved, with no provider lookup.
   * get goes through here, so both paths build the object the same way.
   */
  public static IntentPermissionFactory newInstance(Context context,
      PackageManager packageManager, AlarmManager alarmManager, PowerManager powerManager,
      ManifestPermissions manifest, BatteryOptimization batteryOptimization, DndAccess dndAccess) {
    return new IntentPermissionFactory(context, packageManager, alarmManager, powerManager, manifest, batteryOptimization, dndAccess);
  }
}
