/*
 * Supplies the LibsoftphoneRuntime part of a Libsoftphone through
 * GuiModuleProvides.INSTANCE.provideRuntime. The runtime info registry factory in this package
 * takes this runtime as its input.
 */
package cz.dorvezo;

import cz.dorvezo.libsoftphone.Libsoftphone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvideRuntimeFactory implements Factory<Libsoftphone.LibsoftphoneRuntime> {
  private final Provider<Libsoftphone> libsoftphoneProvider;

  private GuiModuleProvides_ProvideRuntimeFactory(Provider<Libsoftphone> libsoftphoneProvider) {
    this.libsoftphoneProvider = libsoftphoneProvider;
  }

  @Override
  public Libsoftphone.LibsoftphoneRuntime get() {
    // The Libsoftphone comes from the provider at call time, and each call asks the module again.
    return provideRuntime(libsoftphoneProvider.get());
  }

  public static GuiModuleProvides_ProvideRuntimeFactory create(
      Provider<Libsoftphone> libsoftphoneProvider) {
    return new GuiModuleProvides_ProvideRuntimeFactory(libsoftphoneProvider);
  }

  /**
   * checkNotNullFromProvides turns a null runtime from the module into an exception.
   */
  public static Libsoftphone.LibsoftphoneRuntime provideRuntime(Libsoftphone libsoftphone) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideRuntime(libsoftphone));
  }
}
