/*
 * Supplies the LibsoftphoneSupport part of a Libsoftphone through
 * GuiModuleProvides.INSTANCE.provideSupport. The InstanceHelpers factory in this package consumes
 * this support object.
 */
package cz.dorvezo;

import cz.dorvezo.libsoftphone.Libsoftphone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvideSupportFactory implements Factory<Libsoftphone.LibsoftphoneSupport> {
  private final Provider<Libsoftphone> libsoftphoneProvider;

  private GuiModuleProvides_ProvideSupportFactory(Provider<Libsoftphone> libsoftphoneProvider) {
    this.libsoftphoneProvider = libsoftphoneProvider;
  }

  @Override
  public Libsoftphone.LibsoftphoneSupport get() {
    // The Libsoftphone provider is read on each call. A null result from the module throws inside
    // provideSupport.
    return provideSupport(libsoftphoneProvider.get());
  }

  public static GuiModuleProvides_ProvideSupportFactory create(
      Provider<Libsoftphone> libsoftphoneProvider) {
    return new GuiModuleProvides_ProvideSupportFactory(libsoftphoneProvider);
  }

  public static Libsoftphone.LibsoftphoneSupport provideSupport(Libsoftphone libsoftphone) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideSupport(libsoftphone));
  }
}
