/*
 * Registers PhoneCodeConfirmViewModel with Hilt. BindsModule puts the assisted Factory, not the
 * view model, into the assisted map, because each instance needs a PhoneNumber when it is created.
 * KeyModule adds a true entry that marks the class in the view model key set.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PhoneCodeConfirmViewModel_HiltModules {
  private PhoneCodeConfirmViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PhoneCodeConfirmViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelAssistedMap
    public abstract Object bind(PhoneCodeConfirmViewModel.Factory factory);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PhoneCodeConfirmViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
