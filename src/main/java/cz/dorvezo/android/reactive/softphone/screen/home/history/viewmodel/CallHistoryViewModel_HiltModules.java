/*
 * Two Dagger modules enter CallHistoryViewModel into Hilt's view model maps under a lazy class key
 * for its class.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.history.viewmodel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CallHistoryViewModel_HiltModules {
  private CallHistoryViewModel_HiltModules() {}

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {}

    /**
     * Binds the assisted Factory rather than the view model itself, because a tab id must be
     * supplied when the view model is created.
     */
    @Binds
    @IntoMap
    @LazyClassKey(
        CallHistoryViewModel.class
    )
    @dagger.hilt.android.internal.lifecycle.HiltViewModelAssistedMap
    public abstract Object bind(CallHistoryViewModel.Factory factory);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(
        CallHistoryViewModel.class
    )
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // Fixed marker value.
      return (true);
    }
  }
}
