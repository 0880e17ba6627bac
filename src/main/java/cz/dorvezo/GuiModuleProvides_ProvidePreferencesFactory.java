/*
 * Supplies the LibsoftphonePreferences part of a Libsoftphone by handing the provider's
 * Libsoftphone to GuiModuleProvides.INSTANCE.providePreferences. The preferences controller and
 * repository factories both take this type as their input.
 */
package cz.dorvezo;

import cz.dorvezo.libsoftphone.Libsoftphone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvidePreferencesFactory implements Factory<Libsoftphone.LibsoftphonePreferences> {
  private final Provider<Libsoftphone> libsoftphoneProvider;

  private GuiModuleProvides_ProvidePreferencesFactory(Provider<Libsoftphone> libsoftphoneProvider) {
    this.libsoftphoneProvider = libsoftphoneProvider;
  }

  @Override
  public Libsoftphone.LibsoftphonePreferences get() {
    // The Libsoftphone is resolved here on each call, so creating the factory does not yet touch
    // it.
    return providePreferences(libsoftphoneProvider.get());
  }

  public static GuiModuleProvides_ProvidePreferencesFactory create(
      Provider<Libsoftphone> libsoftphoneProvider) {
    return new GuiModuleProvides_ProvidePreferencesFactory(libsoftphoneProvider);
  }

  public static Libsoftphone.LibsoftphonePreferences providePreferences(Libsoftphone libsoftphone) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.providePreferences(libsoftphone));
  }
}
