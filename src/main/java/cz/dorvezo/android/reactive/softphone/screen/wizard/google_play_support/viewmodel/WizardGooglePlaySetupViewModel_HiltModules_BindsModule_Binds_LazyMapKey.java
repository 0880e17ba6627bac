/*
 * Holds the lazy map key for the setup view model's binding as a class name string, and
 * keepFieldType keeps the type referenced.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.google_play_support.viewmodel;

public final class WizardGooglePlaySetupViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.wizard.google_play_support.viewmodel.WizardGooglePlaySetupViewModel";

  static WizardGooglePlaySetupViewModel keepFieldType;
}
