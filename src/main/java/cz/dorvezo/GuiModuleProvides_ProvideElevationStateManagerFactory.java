/*
 * Produces an ElevationStateManagerKt from Libsoftphone.LibsoftphoneRuntime, the same input type
 * the device characteristics factory uses. get resolves the runtime from the provider on every
 * call and passes it through provideElevationStateManager to GuiModuleProvides.INSTANCE; no result
 * is cached.
 */
package cz.dorvezo;

import cz.dorvezo.libsoftphone.Libsoftphone;
import cz.dorvezo.libsoftphone.elevation.ElevationStateManagerKt;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvideElevationStateManagerFactory implements Factory<ElevationStateManagerKt> {
  private final Provider<Libsoftphone.LibsoftphoneRuntime> runtimeProvider;

  private GuiModuleProvides_ProvideElevationStateManagerFactory(
      Provider<Libsoftphone.LibsoftphoneRuntime> runtimeProvider) {
    this.runtimeProvider = runtimeProvider;
  }

  @Override
  public ElevationStateManagerKt get() {
    return provideElevationStateManager(runtimeProvider.get());
  }

  public static GuiModuleProvides_ProvideElevationStateManagerFactory create(
      Provider<Libsoftphone.LibsoftphoneRuntime> runtimeProvider) {
    return new GuiModuleProvides_ProvideElevationStateManagerFactory(runtimeProvider);
  }

  /**
   * A null from the module method becomes a NullPointerException here.
   */
  public static ElevationStateManagerKt provideElevationStateManager(Libsoftphone.LibsoftphoneRuntime runtime) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideElevationStateManager(runtime));
  }
}
