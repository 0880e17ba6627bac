/*
 * Registers QuickDialViewModel with Hilt's view model lookup through two map entries keyed by its
 * class name. BindsModule maps it to its assisted factory, typed as Object so one map can hold the
 * factory of every view model. KeyModule marks it in the key set.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.viewmodel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class QuickDialViewModel_HiltModules {
  private QuickDialViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(QuickDialViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelAssistedMap
    public abstract Object bind(QuickDialViewModel.Factory viewModelFactory);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(QuickDialViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
