/*
 * Obtains Libsoftphone.LibsoftphoneCalls from a Libsoftphone; the call-repository factory takes
 * this type as its input. Each get resolves the Libsoftphone anew and delegates through
 * provideCalls to GuiModuleProvides.INSTANCE.
 */
package cz.dorvezo;

import cz.dorvezo.libsoftphone.Libsoftphone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvideCallsFactory implements Factory<Libsoftphone.LibsoftphoneCalls> {
  private final Provider<Libsoftphone> libsoftphoneProvider;

  private GuiModuleProvides_ProvideCallsFactory(Provider<Libsoftphone> libsoftphoneProvider) {
    this.libsoftphoneProvider = libsoftphoneProvider;
  }

  @Override
  public Libsoftphone.LibsoftphoneCalls get() {
    return provideCalls(libsoftphoneProvider.get());
  }

  public static GuiModuleProvides_ProvideCallsFactory create(
      Provider<Libsoftphone> libsoftphoneProvider) {
    return new GuiModuleProvides_ProvideCallsFactory(libsoftphoneProvider);
  }

  /**
   * Throws NullPointerException if the module method returns null, so callers never receive a null
   * calls object.
   */
  public static Libsoftphone.LibsoftphoneCalls provideCalls(Libsoftphone libsoftphone) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideCalls(libsoftphone));
  }
}
