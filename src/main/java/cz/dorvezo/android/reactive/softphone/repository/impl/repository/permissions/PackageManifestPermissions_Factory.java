/*
 * Creates PackageManifestPermissions objects that each hold the Context supplied by the injected
 * provider.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PackageManifestPermissions_Factory implements Factory<PackageManifestPermissions> {
  private final Provider<Context> contextProvider;

  private PackageManifestPermissions_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PackageManifestPermissions get() {
    // The provider is asked again every time and a new instance is built, so results are never
    // reused by this factory.
    return newInstance(contextProvider.get());
  }

  public static PackageManifestPermissions_Factory create(Provider<Context> contextProvider) {
    return new PackageManifestPermissions_Factory(contextProvider);
  }

  /**
   * Lets callers that already have a Context build the object without going through a provider.
   */
  public static PackageManifestPermissions newInstance(Context context) {
    return new PackageManifestPermissions(context);
  }
}
