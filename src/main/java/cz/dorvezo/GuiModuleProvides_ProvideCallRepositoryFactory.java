/*
 * Produces an AndroidCallRepository from Libsoftphone.LibsoftphoneCalls, the output type of the
 * calls factory. get fetches the calls object from the provider on every call and passes it
 * through provideCallRepository to GuiModuleProvides.INSTANCE. A null module result throws
 * NullPointerException there.
 */
package cz.dorvezo;

import cz.dorvezo.libsoftphone.Libsoftphone;
import cz.dorvezo.libsoftphone.call.AndroidCallRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvideCallRepositoryFactory implements Factory<AndroidCallRepository> {
  private final Provider<Libsoftphone.LibsoftphoneCalls> callsProvider;

  private GuiModuleProvides_ProvideCallRepositoryFactory(Provider<Libsoftphone.LibsoftphoneCalls> callsProvider) {
    this.callsProvider = callsProvider;
  }

  @Override
  public AndroidCallRepository get() {
    return provideCallRepository(callsProvider.get());
  }

  public static GuiModuleProvides_ProvideCallRepositoryFactory create(
      Provider<Libsoftphone.LibsoftphoneCalls> callsProvider) {
    return new GuiModuleProvides_ProvideCallRepositoryFactory(callsProvider);
  }

  /**
   * Usable without a factory instance when the calls object is already at hand.
   */
  public static AndroidCallRepository provideCallRepository(Libsoftphone.LibsoftphoneCalls calls) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideCallRepository(calls));
  }
}
