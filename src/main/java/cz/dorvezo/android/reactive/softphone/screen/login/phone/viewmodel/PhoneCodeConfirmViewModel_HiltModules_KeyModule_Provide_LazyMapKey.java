/*
 * Holds the fully qualified PhoneCodeConfirmViewModel class name, used as the lazy key for the
 * key-set entry.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel;

public final class PhoneCodeConfirmViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel.PhoneCodeConfirmViewModel";

  static PhoneCodeConfirmViewModel keepFieldType;
}
