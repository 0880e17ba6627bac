/*
 * Holds the view model's fully qualified class name as a string, matching the LazyClassKey on
 * BindsModule.bind, plus a never-assigned field that keeps the class referenced by type.
 */
package cz.dorvezo.android.reactive.softphone.screen.dialog.player.viewmodel;

public final class CallRecordingPlayerViewModel_HiltModules_BindsModule_Bind_LazyMapKey {
  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.dialog.player.viewmodel.CallRecordingPlayerViewModel";

  static CallRecordingPlayerViewModel keepFieldType;
}
