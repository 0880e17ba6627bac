/*
 * Builds OEMPermissionFactory objects from a Context and an OemDevice, each taken from its own
 * provider, and creates a new product on every request.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OEMPermissionFactory_Factory implements Factory<OEMPermissionFactory> {
  private final Provider<Context> contextProvider;

  /**
   * Typed on OemDevice, so whatever implementation this provider returns is passed through to the
   * target unchanged.
   */
  private final Provider<OemDevice> oemProvider;

  private OEMPermissionFactory_Factory(Provider<Context> contextProvider,
      Provider<OemDevice> oemProvider) {
    this.contextProvider = contextProvider;
    this.oemProvider = oemProvider;
  }

  @Override
  public OEMPermissionFactory get() {
    // Fetches the context, then the device, on each call and constructs a new target. Nothing is
    // stored between calls.
    return newInstance(contextProvider.get(), oemProvider.get());
  }

  public static OEMPermissionFactory_Factory create(Provider<Context> contextProvider,
      Provider<OemDevice> oemProvider) {
    return new OEMPermissionFactory_Factory(contextProvider, oemProvider);
  }

  public static OEMPermissionFactory newInstance(Context context, OemDevice oem) {
    return new OEMPermissionFactory(context, oem);
  }
}
