/*
 * Holds the string key for KeyModule.provide's entry. It must equal WebLoginViewModel's fully
 * qualified name, just as the BindsModule key does.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.web.viewmodel;

public final class WebLoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static WebLoginViewModel keepFieldType;

  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.login.web.viewmodel.WebLoginViewModel";
}
