/*
 * Registers PersonCallHistoryViewModel with Hilt. The view model needs a runtime request, so
 * BindsModule puts its assisted Factory, typed as Object, into the HiltViewModelAssistedMap
 * instead of putting a ViewModel into the plain map. KeyModule still adds the usual true marker to
 * the KeySet under the same class key.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.viewmodel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PersonCallHistoryViewModel_HiltModules {
  private PersonCallHistoryViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @LazyClassKey(PersonCallHistoryViewModel.class)
    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelAssistedMap
    public abstract Object bind(PersonCallHistoryViewModel.Factory factory);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @LazyClassKey(PersonCallHistoryViewModel.class)
    @Provides
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
