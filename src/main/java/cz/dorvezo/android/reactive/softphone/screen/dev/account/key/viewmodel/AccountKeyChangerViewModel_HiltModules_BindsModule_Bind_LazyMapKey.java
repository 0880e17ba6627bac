/*
 * Holds the fully qualified view model class name that serves as the lazy map key for the assisted
 * factory binding.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.account.key.viewmodel;

public final class AccountKeyChangerViewModel_HiltModules_BindsModule_Bind_LazyMapKey {
  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.dev.account.key.viewmodel.AccountKeyChangerViewModel";

  static AccountKeyChangerViewModel keepFieldType;
}
