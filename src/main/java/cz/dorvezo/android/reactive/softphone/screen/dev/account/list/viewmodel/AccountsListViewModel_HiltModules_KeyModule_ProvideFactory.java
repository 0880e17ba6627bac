/*
 * Supplies the constant true for AccountsListViewModel's key set entry. create returns one shared
 * instance from the nested holder, which the class loader initialises the first time it is
 * accessed.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.account.list.viewmodel;

import dagger.internal.Factory;

public final class AccountsListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AccountsListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AccountsListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AccountsListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AccountsListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
