/*
 * Supplies a RuntimeInfoRegistry that GuiModuleProvides.INSTANCE obtains from the
 * LibsoftphoneRuntime returned by the held provider. That makes it two steps away from the root
 * Libsoftphone: first the Libsoftphone gives a runtime, then the runtime gives this registry.
 */
package cz.dorvezo;

import cz.dorvezo.libsoftphone.Libsoftphone;
import cz.dorvezo.libsoftphone.runtime.RuntimeInfoRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvideRuntimeInfoRegistryFactory implements Factory<RuntimeInfoRegistry> {
  /**
   * The dependency is the runtime part, not the whole Libsoftphone.
   */
  private final Provider<Libsoftphone.LibsoftphoneRuntime> runtimeProvider;

  private GuiModuleProvides_ProvideRuntimeInfoRegistryFactory(
      Provider<Libsoftphone.LibsoftphoneRuntime> runtimeProvider) {
    this.runtimeProvider = runtimeProvider;
  }

  @Override
  public RuntimeInfoRegistry get() {
    // The runtime is fetched only when get is called, and no registry is cached between calls.
    return provideRuntimeInfoRegistry(runtimeProvider.get());
  }

  public static GuiModuleProvides_ProvideRuntimeInfoRegistryFactory create(
      Provider<Libsoftphone.LibsoftphoneRuntime> runtimeProvider) {
    return new GuiModuleProvides_ProvideRuntimeInfoRegistryFactory(runtimeProvider);
  }

  public static RuntimeInfoRegistry provideRuntimeInfoRegistry(Libsoftphone.LibsoftphoneRuntime runtime) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideRuntimeInfoRegistry(runtime));
  }
}
