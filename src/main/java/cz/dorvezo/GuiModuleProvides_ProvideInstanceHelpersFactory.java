/*
 * Supplies InstanceHelpers by taking the LibsoftphoneSupport from the held provider and passing it
 * to GuiModuleProvides.INSTANCE.provideInstanceHelpers, which must not return null. The provider
 * is only resolved inside get, so building this factory through create does not yet require a
 * LibsoftphoneSupport.
 */
package cz.dorvezo;

import cz.dorvezo.libsoftphone.Libsoftphone;
import cz.dorvezo.libsoftphone.support.InstanceHelpers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvideInstanceHelpersFactory implements Factory<InstanceHelpers> {
  private final Provider<Libsoftphone.LibsoftphoneSupport> supportProvider;

  private GuiModuleProvides_ProvideInstanceHelpersFactory(
      Provider<Libsoftphone.LibsoftphoneSupport> supportProvider) {
    this.supportProvider = supportProvider;
  }

  @Override
  public InstanceHelpers get() {
    // The support object is fetched on each call, and nothing is kept between calls.
    return provideInstanceHelpers(supportProvider.get());
  }

  public static GuiModuleProvides_ProvideInstanceHelpersFactory create(
      Provider<Libsoftphone.LibsoftphoneSupport> supportProvider) {
    return new GuiModuleProvides_ProvideInstanceHelpersFactory(supportProvider);
  }

  public static InstanceHelpers provideInstanceHelpers(Libsoftphone.LibsoftphoneSupport support) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideInstanceHelpers(support));
  }
}
