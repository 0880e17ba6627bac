/*
 * Supplies the LibsoftphoneTelecom part of a Libsoftphone through
 * GuiModuleProvides.INSTANCE.provideTelecom. The reported call registry and telecom strategy
 * controller factories here take this type as their input.
 */
package cz.dorvezo;

import cz.dorvezo.libsoftphone.Libsoftphone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvideTelecomFactory implements Factory<Libsoftphone.LibsoftphoneTelecom> {
  private final Provider<Libsoftphone> libsoftphoneProvider;

  private GuiModuleProvides_ProvideTelecomFactory(Provider<Libsoftphone> libsoftphoneProvider) {
    this.libsoftphoneProvider = libsoftphoneProvider;
  }

  @Override
  public Libsoftphone.LibsoftphoneTelecom get() {
    // The Libsoftphone is obtained at call time. A null telecom from the module throws inside
    // provideTelecom.
    return provideTelecom(libsoftphoneProvider.get());
  }

  public static GuiModuleProvides_ProvideTelecomFactory create(
      Provider<Libsoftphone> libsoftphoneProvider) {
    return new GuiModuleProvides_ProvideTelecomFactory(libsoftphoneProvider);
  }

  public static Libsoftphone.LibsoftphoneTelecom provideTelecom(Libsoftphone libsoftphone) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideTelecom(libsoftphone));
  }
}
