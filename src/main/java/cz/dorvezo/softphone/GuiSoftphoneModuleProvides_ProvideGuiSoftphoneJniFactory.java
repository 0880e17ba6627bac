/*
 * Supplies a GuiSoftphoneJni to Dagger. Each get() takes a Jni from the injected provider and
 * passes it to GuiSoftphoneModuleProvides.INSTANCE.provideGuiSoftphoneJni.
 * checkNotNullFromProvides turns a null result into an exception instead of returning it.
 */
package cz.dorvezo.softphone;

import cz.dorvezo.ali.jni.Jni;
import cz.dorvezo.softphone.jni.GuiSoftphoneJni;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiSoftphoneModuleProvides_ProvideGuiSoftphoneJniFactory implements Factory<GuiSoftphoneJni> {
  private final Provider<Jni> jniProvider;

  private GuiSoftphoneModuleProvides_ProvideGuiSoftphoneJniFactory(Provider<Jni> jniProvider) {
    this.jniProvider = jniProvider;
  }

  @Override
  public GuiSoftphoneJni get() {
    return provideGuiSoftphoneJni(jniProvider.get());
  }

  /**
   * The constructor is private, so instances are built through this method.
   */
  public static GuiSoftphoneModuleProvides_ProvideGuiSoftphoneJniFactory create(
      Provider<Jni> jniProvider) {
    return new GuiSoftphoneModuleProvides_ProvideGuiSoftphoneJniFactory(jniProvider);
  }

  public static GuiSoftphoneJni provideGuiSoftphoneJni(Jni jni) {
    return Preconditions.checkNotNullFromProvides(GuiSoftphoneModuleProvides.INSTANCE.provideGuiSoftphoneJni(jni));
  }
}
