package cz.dorvezo.android.reactive.softphone.screen.initial.viewmodel;

/**
 * A generated class to contain @LazyClassKey information for the @Provides method in
 * cz.dorvezo.android.reactive.softphone.screen.initial.viewmodel.PersistedUiModeViewModel_HiltModules.
 */
public final class PersistedUiModeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Never assigned here; it keeps the key class referenced, since the key is a name string.
   */
  static PersistedUiModeViewModel keepFieldType;

  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.initial.viewmodel.PersistedUiModeViewModel";
}
