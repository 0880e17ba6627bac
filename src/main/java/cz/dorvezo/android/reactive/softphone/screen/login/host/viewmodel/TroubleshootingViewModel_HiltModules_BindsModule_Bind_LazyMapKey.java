package cz.dorvezo.android.reactive.softphone.screen.login.host.viewmodel;

/**
 * A generated class to contain @LazyClassKey information for the @BindsModule binds method in
 * cz.dorvezo.android.reactive.softphone.screen.login.host.viewmodel.TroubleshootingViewModel_HiltModules.
 */
public final class TroubleshootingViewModel_HiltModules_BindsModule_Bind_LazyMapKey {
  /**
   * Never assigned here; it keeps the key class referenced alongside its name string.
   */
  static TroubleshootingViewModel keepFieldType;

  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.login.host.viewmodel.TroubleshootingViewModel";
}
