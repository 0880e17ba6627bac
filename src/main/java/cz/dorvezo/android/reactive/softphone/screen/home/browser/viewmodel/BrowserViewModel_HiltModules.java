/*
 * Declares two Dagger modules that register BrowserViewModel with Hilt's view model lookup, each
 * keyed by the view model class through LazyClassKey. BindsModule maps the class to its assisted
 * Factory, and KeyModule maps the same class to true in the key set.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.browser.viewmodel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BrowserViewModel_HiltModules {
  private BrowserViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The Factory is bound as Object so that a single map can hold factories of different types.
     */
    @Binds
    @IntoMap
    @LazyClassKey(BrowserViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelAssistedMap
    public abstract Object bind(BrowserViewModel.Factory factory);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value is always true; only the class key distinguishes this entry.
     */
    @Provides
    @IntoMap
    @LazyClassKey(BrowserViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
