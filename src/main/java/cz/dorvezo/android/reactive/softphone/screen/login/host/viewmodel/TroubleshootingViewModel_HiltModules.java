/*
 * Registers TroubleshootingViewModel with Hilt under a lazily resolved class key: KeyModule adds
 * the key to the key set, and BindsModule maps the key to the assisted factory.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.host.viewmodel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TroubleshootingViewModel_HiltModules {
  private TroubleshootingViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TroubleshootingViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The binding is typed as Object and placed in the assisted map, because the view model needs
     * an error argument that only the caller can supply.
     */
    @Binds
    @IntoMap
    @LazyClassKey(TroubleshootingViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelAssistedMap
    public abstract Object bind(TroubleshootingViewModel.Factory factory);
  }
}
