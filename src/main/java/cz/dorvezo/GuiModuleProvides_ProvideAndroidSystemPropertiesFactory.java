/*
 * Produces AndroidSystemProperties from a Libsoftphone.LibsoftphoneSupport value. Each get pulls
 * the support object from the stored provider and passes it to the static
 * provideAndroidSystemProperties. That method calls GuiModuleProvides.INSTANCE and rejects a null
 * result with NullPointerException. The factory keeps no state beyond that provider.
 */
package cz.dorvezo;

import cz.dorvezo.libsoftphone.Libsoftphone;
import cz.dorvezo.libsoftphone.support.AndroidSystemProperties;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvideAndroidSystemPropertiesFactory implements Factory<AndroidSystemProperties> {
  private final Provider<Libsoftphone.LibsoftphoneSupport> supportProvider;

  private GuiModuleProvides_ProvideAndroidSystemPropertiesFactory(
      Provider<Libsoftphone.LibsoftphoneSupport> supportProvider) {
    this.supportProvider = supportProvider;
  }

  @Override
  public AndroidSystemProperties get() {
    return provideAndroidSystemProperties(supportProvider.get());
  }

  public static GuiModuleProvides_ProvideAndroidSystemPropertiesFactory create(
      Provider<Libsoftphone.LibsoftphoneSupport> supportProvider) {
    return new GuiModuleProvides_ProvideAndroidSystemPropertiesFactory(supportProvider);
  }

  /**
   * Static, so a caller that already holds a LibsoftphoneSupport can build the value without a
   * factory or provider.
   */
  public static AndroidSystemProperties provideAndroidSystemProperties(
      Libsoftphone.LibsoftphoneSupport support) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideAndroidSystemProperties(support));
  }
}
