/*
 * Dagger factory for GuiJni. Each get call pulls a Jni from the stored provider and passes it to
 * newInstance, which builds a new GuiJni.
 */
package cz.dorvezo.jni;

import cz.dorvezo.ali.jni.Jni;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GuiJni_Factory implements Factory<GuiJni> {
  private final Provider<Jni> jniProvider;

  private GuiJni_Factory(Provider<Jni> jniProvider) {
    this.jniProvider = jniProvider;
  }

  @Override
  public GuiJni get() {
    return newInstance(jniProvider.get());
  }

  public static GuiJni_Factory create(Provider<Jni> jniProvider) {
    return new GuiJni_Factory(jniProvider);
  }

  public static GuiJni newInstance(Jni jni) {
    return new GuiJni(jni);
  }
}
