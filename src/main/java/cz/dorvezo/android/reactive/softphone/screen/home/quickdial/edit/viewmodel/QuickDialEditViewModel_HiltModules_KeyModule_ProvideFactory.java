/*
 * Supplies KeyModule's constant true as a boxed Boolean through the Factory interface. create
 * returns one shared instance held in a nested class, which the JVM initializes on first use.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel;

import dagger.internal.Factory;

public final class QuickDialEditViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static QuickDialEditViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return QuickDialEditViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final QuickDialEditViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new QuickDialEditViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
