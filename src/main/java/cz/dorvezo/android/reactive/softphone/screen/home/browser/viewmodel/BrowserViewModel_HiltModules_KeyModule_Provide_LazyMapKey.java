/*
 * Holds BrowserViewModel's fully qualified class name, matching the LazyClassKey on
 * KeyModule.provide, plus an unassigned field that keeps the class referenced.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.browser.viewmodel;

public final class BrowserViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.home.browser.viewmodel.BrowserViewModel";

  static BrowserViewModel keepFieldType;
}
