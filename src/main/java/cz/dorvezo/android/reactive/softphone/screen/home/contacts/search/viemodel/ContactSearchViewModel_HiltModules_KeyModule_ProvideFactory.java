/*
 * Supplies the KeyModule marker value as a Dagger factory, with get and provide both delegating to
 * KeyModule.provide, which returns true.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.viemodel;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ContactSearchViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  // Returns one shared instance that the holder class creates when it is first loaded; the factory
  // holds no state, so one instance serves every caller.
  public static ContactSearchViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ContactSearchViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ContactSearchViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ContactSearchViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
