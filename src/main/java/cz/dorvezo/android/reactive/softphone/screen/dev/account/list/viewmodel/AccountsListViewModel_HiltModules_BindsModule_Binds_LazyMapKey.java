/*
 * Holds the fully qualified view model class name that serves as the lazy map key for the
 * BindsModule binding.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.account.list.viewmodel;

public final class AccountsListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.dev.account.list.viewmodel.AccountsListViewModel";

  static AccountsListViewModel keepFieldType;
}
