/*
 * Supplies the boolean key-set marker from KeyModule to Dagger through a single shared factory
 * held in a lazily initialised holder class.
 */
package cz.dorvezo.android.reactive.softphone.screen.initial.viewmodel;

import dagger.internal.Factory;

public final class PersistedUiModeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PersistedUiModeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is loaded on first access, so the JVM creates the one instance then,
    // exactly once.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PersistedUiModeViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PersistedUiModeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PersistedUiModeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
