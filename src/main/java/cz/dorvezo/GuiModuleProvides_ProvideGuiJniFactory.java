/*
 * Supplies a GuiJni by fetching a Jni from the held provider on every get call and passing it to
 * GuiModuleProvides.INSTANCE.provideGuiJni. No result is cached here.
 */
package cz.dorvezo;

import cz.dorvezo.ali.jni.Jni;
import cz.dorvezo.jni.GuiJni;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvideGuiJniFactory implements Factory<GuiJni> {
  private final Provider<Jni> jniProvider;

  private GuiModuleProvides_ProvideGuiJniFactory(Provider<Jni> jniProvider) {
    this.jniProvider = jniProvider;
  }

  @Override
  public GuiJni get() {
    return provideGuiJni(jniProvider.get());
  }

  public static GuiModuleProvides_ProvideGuiJniFactory create(Provider<Jni> jniProvider) {
    return new GuiModuleProvides_ProvideGuiJniFactory(jniProvider);
  }

  public static GuiJni provideGuiJni(Jni jni) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a
    // missing GuiJni fails here and not later at the injection site.
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideGuiJni(jni));
  }
}
