package cz.dorvezo.android.reactive.softphone.screen.home.messages.viewmodel;

/**
 * Class used for the code generation of @LazyClassKey values in Dagger modules.
 */
public final class MessagesViewModel_HiltModules_BindsModule_Bind_LazyMapKey {
  /**
   * Field used for Dagger code generation
   */
  static MessagesViewModel keepFieldType;

  /**
   * Field used for Dagger code generation
   */
  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.home.messages.viewmodel.MessagesViewModel";
}
