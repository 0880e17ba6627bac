package cz.dorvezo.android.reactive.softphone.screen.login.host.viewmodel;

/**
 * A generated class to contain @LazyClassKey information for the @Provides method in
 * cz.dorvezo.android.reactive.softphone.screen.login.host.viewmodel.LoginHostViewModel_HiltModules.
 */
public final class LoginHostViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Never assigned here; it keeps the key class referenced alongside its name.
   */
  static LoginHostViewModel keepFieldType;

  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.login.host.viewmodel.LoginHostViewModel";
}
