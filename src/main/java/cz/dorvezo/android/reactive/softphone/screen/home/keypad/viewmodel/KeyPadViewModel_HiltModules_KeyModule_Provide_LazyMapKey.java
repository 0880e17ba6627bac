package cz.dorvezo.android.reactive.softphone.screen.home.keypad.viewmodel;

/**
 * Class used for the code generation of @LazyClassKey values in Dagger modules.
 */
public final class KeyPadViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Field used for Dagger code generation
   */
  static KeyPadViewModel keepFieldType;

  /**
   * Field used for Dagger code generation
   */
  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.home.keypad.viewmodel.KeyPadViewModel";
}
