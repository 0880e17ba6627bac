/*
 * Registers MainViewModel with Hilt under one class key. BindsModule binds the instance as a
 * ViewModel into the HiltViewModelMap. KeyModule adds a true marker to the KeySet, so the key can
 * be listed without creating the view model.
 */
package cz.dorvezo.android.reactive.softphone.screen.main.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MainViewModel_HiltModules {
  private MainViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @LazyClassKey(MainViewModel.class)
    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(MainViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @LazyClassKey(MainViewModel.class)
    @Provides
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only a presence marker; the class key is what matters.
      return true;
    }
  }
}
