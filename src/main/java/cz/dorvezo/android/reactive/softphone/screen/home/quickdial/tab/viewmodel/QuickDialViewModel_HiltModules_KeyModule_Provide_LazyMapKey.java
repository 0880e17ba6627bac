/*
 * Class-name key for QuickDialViewModel's key-set entry; the string must match that class's fully
 * qualified name.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.viewmodel;

public final class QuickDialViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static QuickDialViewModel keepFieldType;

  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.viewmodel.QuickDialViewModel";
}
