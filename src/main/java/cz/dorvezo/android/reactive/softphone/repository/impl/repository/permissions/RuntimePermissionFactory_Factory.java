/*
 * Assembles RuntimePermissionFactory objects from a Context, a NotificationManagerCompat, a
 * RationaleResolver and a ManifestPermissions, each taken from its own provider. create stores the
 * four providers. get resolves them in constructor order and delegates to newInstance, which
 * callers can also use directly with ready objects.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RuntimePermissionFactory_Factory implements Factory<RuntimePermissionFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<NotificationManagerCompat> notificationManagerProvider;

  /**
   * Typed on RationaleResolver rather than on a concrete class, so any resolver the provider
   * returns is accepted.
   */
  private final Provider<RationaleResolver> rationaleProvider;

  private final Provider<ManifestPermissions> manifestProvider;

  private RuntimePermissionFactory_Factory(Provider<Context> contextProvider,
      Provider<NotificationManagerCompat> notificationManagerProvider,
      Provider<RationaleResolver> rationaleProvider,
      Provider<ManifestPermissions> manifestProvider) {
    this.contextProvider = contextProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.rationaleProvider = rationaleProvider;
    this.manifestProvider = manifestProvider;
  }

  @Override
  public RuntimePermissionFactory get() {
    // Resolves all four providers on each call, left to right, and builds a new target. The
    // arguments are passed by position, so their order must match newInstance's parameters;
    // reordering them would hand objects to the wrong constructor slots.
    return newInstance(contextProvider.get(), notificationManagerProvider.get(), rationaleProvider.get(), manifestProvider.get());
  }

  public static RuntimePermissionFactory_Factory create(Provider<Context> contextProvider,
      Provider<NotificationManagerCompat> notificationManagerProvider,
      Provider<RationaleResolver> rationaleProvider,
      Provider<ManifestPermissions> manifestProvider) {
    return new RuntimePermissionFactory_Factory(contextProvider, notificationManagerProvider, rationaleProvider, manifestProvider);
  }

  public static RuntimePermissionFactory newInstance(Context context,
      NotificationManagerCompat notificationManager, RationaleResolver rationale,
      ManifestPermissions manifest) {
    return new RuntimePermissionFactory(context, notificationManager, rationale, manifest);
  }
}
