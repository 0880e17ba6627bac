/*
 * Exposes KeyModule.provide as a Dagger Factory of Boolean. create returns one shared instance,
 * and both get and the static provide forward to the module method, so every call yields true.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.contact.viewmodel;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ContactPickerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ContactPickerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ContactPickerViewModel_HiltModules.KeyModule.provide();
  }

  // The holder class creates the shared instance only when create first touches it, relying on JVM
  // class initialization.
  private static final class InstanceHolder {
    static final ContactPickerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ContactPickerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
