/*
 * Stores the view model's fully qualified class name for the BindsModule lazy map key.
 * keepFieldType starts as null and keeps the type referenced.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.menu.viewmodel;

public final class DebugSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static DebugSettingsViewModel keepFieldType = null;

  public static String lazyClassKeyName =
      "cz.dorvezo.android.reactive.softphone.screen.dev.menu.viewmodel.DebugSettingsViewModel";
}
