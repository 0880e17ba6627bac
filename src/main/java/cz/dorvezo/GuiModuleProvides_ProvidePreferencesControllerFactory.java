/*
 * Supplies an AndroidPreferencesController that GuiModuleProvides.INSTANCE builds from the
 * LibsoftphonePreferences returned by the held provider. The repository factory in this package
 * takes the same kind of input. Whether the two get one shared preferences object depends on how
 * the bound provider is scoped.
 */
package cz.dorvezo;

import cz.dorvezo.libsoftphone.Libsoftphone;
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvidePreferencesControllerFactory implements Factory<AndroidPreferencesController> {
  private final Provider<Libsoftphone.LibsoftphonePreferences> preferencesProvider;

  private GuiModuleProvides_ProvidePreferencesControllerFactory(
      Provider<Libsoftphone.LibsoftphonePreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public AndroidPreferencesController get() {
    // The preferences are looked up at call time, not when create builds the factory.
    return providePreferencesController(preferencesProvider.get());
  }

  public static GuiModuleProvides_ProvidePreferencesControllerFactory create(
      Provider<Libsoftphone.LibsoftphonePreferences> preferencesProvider) {
    return new GuiModuleProvides_ProvidePreferencesControllerFactory(preferencesProvider);
  }

  public static AndroidPreferencesController providePreferencesController(
      Libsoftphone.LibsoftphonePreferences preferences) {
    // A null controller from the module method makes checkNotNullFromProvides throw a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.providePreferencesController(preferences));
  }
}
