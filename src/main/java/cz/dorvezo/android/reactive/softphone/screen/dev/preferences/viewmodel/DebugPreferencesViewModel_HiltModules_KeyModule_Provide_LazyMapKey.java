/*
 * Stores the view model's fully qualified class name for the KeyModule lazy map key. keepFieldType
 * starts as null and keeps the type referenced.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.preferences.viewmodel;

public final class DebugPreferencesViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static DebugPreferencesViewModel keepFieldType = null;

  public static String lazyClassKeyName =
      "cz.dorvezo.android.reactive.softphone.screen.dev.preferences.viewmodel.DebugPreferencesViewModel";
}
