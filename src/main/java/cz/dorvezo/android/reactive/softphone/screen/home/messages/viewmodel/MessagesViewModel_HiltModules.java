/*
 * Registers MessagesViewModel with Hilt. BindsModule puts the MessagesViewModel.Factory, typed as
 * Object, into the assisted view model map keyed by the class. KeyModule adds the same class to
 * the key set.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.messages.viewmodel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MessagesViewModel_HiltModules {
  private MessagesViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MessagesViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelAssistedMap
    public abstract Object bind(MessagesViewModel.Factory factory);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MessagesViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // This is a constant marker, and the class key on this entry is what registers the view
      // model.
      return true;
    }
  }
}
