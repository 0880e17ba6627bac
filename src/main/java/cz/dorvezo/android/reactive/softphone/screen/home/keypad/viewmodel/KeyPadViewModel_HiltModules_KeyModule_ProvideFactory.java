/*
 * Exposes the KeyModule marker as a Factory of Boolean. Both get and provide return
 * KeyPadViewModel_HiltModules.KeyModule.provide().
 */
package cz.dorvezo.android.reactive.softphone.screen.home.keypad.viewmodel;

import dagger.internal.Factory;

public final class KeyPadViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static KeyPadViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return KeyPadViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holds one shared instance, created when create first touches this holder class. Every create
   * call therefore returns the same factory.
   */
  private static final class InstanceHolder {
    static final KeyPadViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new KeyPadViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
