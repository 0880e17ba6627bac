/*
 * Registers ShareLogFileViewModel in Hilt's view model maps through two Dagger modules.
 * BindsModule maps the class key to the injected view model, typed as ViewModel. KeyModule puts a
 * boolean under the same class key in the key-set map.
 */
package cz.dorvezo.android.reactive.softphone.screen.dialog.logs.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ShareLogFileViewModel_HiltModules {
  private ShareLogFileViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ShareLogFileViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(ShareLogFileViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ShareLogFileViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // The boolean carries no information itself; the entry exists only to record the class key.
      return true;
    }
  }
}
