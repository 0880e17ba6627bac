/*
 * Holds the string key for KeyModule.provide. It must equal PersonCallHistoryViewModel's fully
 * qualified name.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.viewmodel;

public final class PersonCallHistoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static PersonCallHistoryViewModel keepFieldType;

  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.person.viewmodel.PersonCallHistoryViewModel";
}
