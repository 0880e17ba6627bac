/*
 * Supplies the constant true for AccountKeyChangerViewModel's key set entry. create always returns
 * the single instance built lazily in the nested holder, and get just boxes the value of
 * KeyModule.provide.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.account.key.viewmodel;

import dagger.internal.Factory;

public final class AccountKeyChangerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AccountKeyChangerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AccountKeyChangerViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AccountKeyChangerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AccountKeyChangerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
