/*
 * Supplies the KeyModule marker value through Dagger's Factory interface. It delegates to
 * KeyModule.provide, so both always return true, and get() boxes that value.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.viewmodel;

import dagger.internal.Factory;

public final class PersonCallHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PersonCallHistoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns one shared instance. The holder class delays creating it until create is first
    // called, and class initialization makes that creation thread-safe.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PersonCallHistoryViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PersonCallHistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PersonCallHistoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
