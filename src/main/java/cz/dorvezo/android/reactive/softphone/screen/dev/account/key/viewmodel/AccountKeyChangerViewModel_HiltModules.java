/*
 * Registers AccountKeyChangerViewModel with Hilt. BindsModule puts the view model's assisted
 * Factory, not a view model, into the assisted map under a lazy class key, because the account id
 * is only known when the view model is created. KeyModule adds the same class to the key set with
 * the value true.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.account.key.viewmodel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AccountKeyChangerViewModel_HiltModules {
  private AccountKeyChangerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AccountKeyChangerViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelAssistedMap
    public abstract Object bind(AccountKeyChangerViewModel.Factory factory);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AccountKeyChangerViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
