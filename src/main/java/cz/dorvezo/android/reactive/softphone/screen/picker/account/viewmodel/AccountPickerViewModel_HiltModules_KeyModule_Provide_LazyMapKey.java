/*
 * Holds AccountPickerViewModel's fully qualified class name as a string, matching the LazyClassKey
 * on KeyModule.provide.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.account.viewmodel;

public final class AccountPickerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.picker.account.viewmodel.AccountPickerViewModel";

  static AccountPickerViewModel keepFieldType;
}
