/*
 * Obtains Libsoftphone.LibsoftphoneDnd from a Libsoftphone; that type is the input of the DndUtil
 * factory. Each get resolves the Libsoftphone anew and delegates through provideDnd to
 * GuiModuleProvides.INSTANCE.
 */
package cz.dorvezo;

import cz.dorvezo.libsoftphone.Libsoftphone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvideDndFactory implements Factory<Libsoftphone.LibsoftphoneDnd> {
  private final Provider<Libsoftphone> libsoftphoneProvider;

  private GuiModuleProvides_ProvideDndFactory(Provider<Libsoftphone> libsoftphoneProvider) {
    this.libsoftphoneProvider = libsoftphoneProvider;
  }

  @Override
  public Libsoftphone.LibsoftphoneDnd get() {
    return provideDnd(libsoftphoneProvider.get());
  }

  public static GuiModuleProvides_ProvideDndFactory create(
      Provider<Libsoftphone> libsoftphoneProvider) {
    return new GuiModuleProvides_ProvideDndFactory(libsoftphoneProvider);
  }

  /**
   * Throws NullPointerException on a null module result, so callers never see a null Dnd object.
   */
  public static Libsoftphone.LibsoftphoneDnd provideDnd(Libsoftphone libsoftphone) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideDnd(libsoftphone));
  }
}
