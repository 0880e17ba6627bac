/*
 * Holds PersonDetailViewModel's fully qualified class name as a string, matching the LazyClassKey
 * on BindsModule.bind.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.viewmodel;

public final class PersonDetailViewModel_HiltModules_BindsModule_Bind_LazyMapKey {
  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.person.viewmodel.PersonDetailViewModel";

  static PersonDetailViewModel keepFieldType;
}
