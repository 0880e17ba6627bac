/*
 * Supplies the Jni handle from a Libsoftphone: get fetches the Libsoftphone from its provider and
 * forwards it to GuiModuleProvides.INSTANCE.provideJni. The GuiJni factory in this package takes a
 * Jni provider as its input.
 */
package cz.dorvezo;

import cz.dorvezo.ali.jni.Jni;
import cz.dorvezo.libsoftphone.Libsoftphone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvideJniFactory implements Factory<Jni> {
  private final Provider<Libsoftphone> libsoftphoneProvider;

  private GuiModuleProvides_ProvideJniFactory(Provider<Libsoftphone> libsoftphoneProvider) {
    this.libsoftphoneProvider = libsoftphoneProvider;
  }

  @Override
  public Jni get() {
    return provideJni(libsoftphoneProvider.get());
  }

  public static GuiModuleProvides_ProvideJniFactory create(
      Provider<Libsoftphone> libsoftphoneProvider) {
    return new GuiModuleProvides_ProvideJniFactory(libsoftphoneProvider);
  }

  /**
   * This method is public and static, so it can be called with a Libsoftphone already in hand and
   * no provider. The null check on the module's result still applies.
   */
  public static Jni provideJni(Libsoftphone libsoftphone) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideJni(libsoftphone));
  }
}
