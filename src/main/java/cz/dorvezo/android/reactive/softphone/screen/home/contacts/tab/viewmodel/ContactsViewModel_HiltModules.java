/*
 * Registers ContactsViewModel with Hilt through two Dagger modules keyed by its class. BindsModule
 * adds the assisted Factory to the assisted view model map, and KeyModule adds a true marker to
 * the key set.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.viewmodel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ContactsViewModel_HiltModules {
  private ContactsViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(
        ContactsViewModel.class
    )
    @dagger.hilt.android.internal.lifecycle.HiltViewModelAssistedMap
    public abstract Object bind(ContactsViewModel.Factory factory);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(
        ContactsViewModel.class
    )
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is a constant marker, and every provide call returns true.
      return (true);
    }
  }
}
