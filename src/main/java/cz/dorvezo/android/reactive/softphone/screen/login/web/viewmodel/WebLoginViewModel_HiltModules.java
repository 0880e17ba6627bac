/*
 * Registers WebLoginViewModel with Hilt's view-model lookup through two map entries that share one
 * class key. BindsModule puts the view model, typed as ViewModel, into the HiltViewModelMap.
 * KeyModule puts a true marker into that map's KeySet, so the key is known without building the
 * view model.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.web.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class WebLoginViewModel_HiltModules {
  private WebLoginViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @LazyClassKey(WebLoginViewModel.class)
    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(WebLoginViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @LazyClassKey(WebLoginViewModel.class)
    @Provides
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value only marks that the key is present; the key itself carries the information.
      return true;
    }
  }
}
