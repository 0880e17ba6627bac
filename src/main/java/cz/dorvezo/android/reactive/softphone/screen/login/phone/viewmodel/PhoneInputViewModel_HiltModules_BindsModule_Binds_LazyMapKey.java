/*
 * Holds the fully qualified PhoneInputViewModel class name, used as the lazy key for the binds
 * entry.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel;

public final class PhoneInputViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel.PhoneInputViewModel";

  static PhoneInputViewModel keepFieldType;
}
