/*
 * Declares two Dagger modules that register ContactSearchViewModel with Hilt's view model maps,
 * both keyed by the view model class through a lazy class key.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.viemodel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ContactSearchViewModel_HiltModules {
  private ContactSearchViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    /**
     * Puts the assisted Factory into the assisted map, because the view model needs a config that
     * injection alone does not supply.
     */
    @Binds
    @IntoMap
    @LazyClassKey(
        ContactSearchViewModel.class
    )
    @dagger.hilt.android.internal.lifecycle.HiltViewModelAssistedMap
    public abstract Object bind(ContactSearchViewModel.Factory factory);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(
        ContactSearchViewModel.class
    )
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      return (true);
    }
  }
}
