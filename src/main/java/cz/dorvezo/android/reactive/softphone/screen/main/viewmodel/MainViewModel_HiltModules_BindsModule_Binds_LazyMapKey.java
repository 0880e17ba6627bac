/*
 * Holds the string key for BindsModule.binds. It must equal MainViewModel's fully qualified name.
 */
package cz.dorvezo.android.reactive.softphone.screen.main.viewmodel;

public final class MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MainViewModel keepFieldType;

  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.main.viewmodel.MainViewModel";
}
