/*
 * Produces a DeviceCharacteristicsProvider from Libsoftphone.LibsoftphoneRuntime; the elevation
 * state manager factory takes the same runtime type. get resolves the runtime through the provider
 * on every call and hands it via provideDeviceCharacteristicsProvider to
 * GuiModuleProvides.INSTANCE, without caching the result.
 */
package cz.dorvezo;

import cz.dorvezo.libsoftphone.Libsoftphone;
import cz.dorvezo.libsoftphone.device.DeviceCharacteristicsProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvideDeviceCharacteristicsProviderFactory implements Factory<DeviceCharacteristicsProvider> {
  private final Provider<Libsoftphone.LibsoftphoneRuntime> runtimeProvider;

  private GuiModuleProvides_ProvideDeviceCharacteristicsProviderFactory(
      Provider<Libsoftphone.LibsoftphoneRuntime> runtimeProvider) {
    this.runtimeProvider = runtimeProvider;
  }

  @Override
  public DeviceCharacteristicsProvider get() {
    return provideDeviceCharacteristicsProvider(runtimeProvider.get());
  }

  public static GuiModuleProvides_ProvideDeviceCharacteristicsProviderFactory create(
      Provider<Libsoftphone.LibsoftphoneRuntime> runtimeProvider) {
    return new GuiModuleProvides_ProvideDeviceCharacteristicsProviderFactory(runtimeProvider);
  }

  /**
   * Throws NullPointerException if the module method returns null, so the returned value is never
   * null.
   */
  public static DeviceCharacteristicsProvider provideDeviceCharacteristicsProvider(
      Libsoftphone.LibsoftphoneRuntime runtime) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideDeviceCharacteristicsProvider(runtime));
  }
}
