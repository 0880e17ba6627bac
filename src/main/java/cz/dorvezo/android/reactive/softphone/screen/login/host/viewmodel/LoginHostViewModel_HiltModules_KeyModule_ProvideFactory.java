/*
 * Hands Dagger the key-set marker from LoginHostViewModel's KeyModule through one shared factory
 * instance.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.host.viewmodel;

import dagger.internal.Factory;

public final class LoginHostViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LoginHostViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder is initialised on first use, and class initialisation guarantees that the single
    // instance is built once.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LoginHostViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final LoginHostViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LoginHostViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
