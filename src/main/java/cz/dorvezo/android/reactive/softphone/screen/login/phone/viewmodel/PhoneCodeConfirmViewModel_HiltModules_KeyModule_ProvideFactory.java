/*
 * Supplies the key-set flag for PhoneCodeConfirmViewModel as a Factory of Boolean, delegating to
 * KeyModule.provide(), which returns true.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel;

import dagger.internal.Factory;

public final class PhoneCodeConfirmViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PhoneCodeConfirmViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PhoneCodeConfirmViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the single shared instance is made on the first create() call, and class
   * initialization guarantees only one across threads.
   */
  private static final class InstanceHolder {
    static final PhoneCodeConfirmViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PhoneCodeConfirmViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
