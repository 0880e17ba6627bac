/*
 * Supplies a TelecomStrategyController that GuiModuleProvides.INSTANCE builds from the
 * LibsoftphoneTelecom given by the held provider. It shares that telecom input type with the
 * reported call registry factory, so both hang off the same part of the Libsoftphone.
 */
package cz.dorvezo;

import cz.dorvezo.libsoftphone.Libsoftphone;
import cz.dorvezo.libsoftphone.telecom.TelecomStrategyController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvideTelecomStrategyControllerFactory implements Factory<TelecomStrategyController> {
  /**
   * This field is the factory's only dependency. It is set once in the constructor.
   */
  private final Provider<Libsoftphone.LibsoftphoneTelecom> telecomProvider;

  private GuiModuleProvides_ProvideTelecomStrategyControllerFactory(
      Provider<Libsoftphone.LibsoftphoneTelecom> telecomProvider) {
    this.telecomProvider = telecomProvider;
  }

  @Override
  public TelecomStrategyController get() {
    // The telecom object is looked up per call, and the module's result goes through a null check
    // before it is returned.
    return provideTelecomStrategyController(telecomProvider.get());
  }

  public static GuiModuleProvides_ProvideTelecomStrategyControllerFactory create(
      Provider<Libsoftphone.LibsoftphoneTelecom> telecomProvider) {
    return new GuiModuleProvides_ProvideTelecomStrategyControllerFactory(telecomProvider);
  }

  public static TelecomStrategyController provideTelecomStrategyController(
      Libsoftphone.LibsoftphoneTelecom telecom) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideTelecomStrategyController(telecom));
  }
}
