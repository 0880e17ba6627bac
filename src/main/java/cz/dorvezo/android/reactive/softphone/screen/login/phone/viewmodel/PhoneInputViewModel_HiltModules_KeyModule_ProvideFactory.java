/*
 * Supplies the key-set flag for PhoneInputViewModel as a Factory of Boolean; get() boxes the
 * result of KeyModule.provide(), which is true.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel;

import dagger.internal.Factory;

public final class PhoneInputViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PhoneInputViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PhoneInputViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Single shared instance that is created lazily; create() always returns it, and class
   * initialization makes its creation thread-safe.
   */
  private static final class InstanceHolder {
    static final PhoneInputViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PhoneInputViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
