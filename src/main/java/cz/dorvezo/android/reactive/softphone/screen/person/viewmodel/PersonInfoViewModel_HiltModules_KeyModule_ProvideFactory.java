/*
 * Exposes KeyModule.provide as a Dagger Factory of Boolean, so get always yields true. One shared
 * instance lives in InstanceHolder and is built when create first touches that class.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.viewmodel;

import dagger.internal.Factory;

public final class PersonInfoViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PersonInfoViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PersonInfoViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PersonInfoViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PersonInfoViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
