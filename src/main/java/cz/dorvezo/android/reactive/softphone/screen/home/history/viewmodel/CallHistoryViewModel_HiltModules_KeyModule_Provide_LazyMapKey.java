/*
 * Holds CallHistoryViewModel's fully qualified name for the KeyModule lazy class key, with an
 * unused field typed to the class.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.history.viewmodel;

public final class CallHistoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("unused")
  static CallHistoryViewModel keepFieldType;

  /**
   * @see CallHistoryViewModel
   */
  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.home.history.viewmodel.CallHistoryViewModel";
}
