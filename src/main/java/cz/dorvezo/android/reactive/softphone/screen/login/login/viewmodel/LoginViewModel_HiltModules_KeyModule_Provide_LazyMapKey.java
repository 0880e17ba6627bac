/*
 * Holds the fully qualified LoginViewModel class name, used as the lazy key for the key-set entry.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel;

public final class LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel.LoginViewModel";

  static LoginViewModel keepFieldType;
}
