/*
 * Registers PersonDetailViewModel in two Hilt view-model maps through Dagger modules. BindsModule
 * maps the view model's assisted Factory under the HiltViewModelAssistedMap qualifier. KeyModule
 * adds a flag under HiltViewModelMap.KeySet. Both entries use the same LazyClassKey.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.viewmodel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PersonDetailViewModel_HiltModules {
  private PersonDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PersonDetailViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelAssistedMap
    public abstract Object bind(PersonDetailViewModel.Factory factory);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PersonDetailViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
