/*
 * Supplies an AndroidPreferencesRepository that GuiModuleProvides.INSTANCE builds from the
 * LibsoftphonePreferences produced by the held provider. Control runs from get to the provider,
 * then to the module, then through a null check, with no caching along the way.
 */
package cz.dorvezo;

import cz.dorvezo.libsoftphone.Libsoftphone;
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvidePreferencesRepositoryFactory implements Factory<AndroidPreferencesRepository> {
  /**
   * This provider is the only input. It is read lazily in get, not in the constructor.
   */
  private final Provider<Libsoftphone.LibsoftphonePreferences> preferencesProvider;

  private GuiModuleProvides_ProvidePreferencesRepositoryFactory(
      Provider<Libsoftphone.LibsoftphonePreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public AndroidPreferencesRepository get() {
    return providePreferencesRepository(preferencesProvider.get());
  }

  public static GuiModuleProvides_ProvidePreferencesRepositoryFactory create(
      Provider<Libsoftphone.LibsoftphonePreferences> preferencesProvider) {
    return new GuiModuleProvides_ProvidePreferencesRepositoryFactory(preferencesProvider);
  }

  public static AndroidPreferencesRepository providePreferencesRepository(
      Libsoftphone.LibsoftphonePreferences preferences) {
    // The call throws if the module returns null, so callers of get never receive a null
    // repository.
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.providePreferencesRepository(preferences));
  }
}
