/*
 * Fills two fields of an existing ScreenActivity. injectMembers pulls one LazyAppNavigator and one
 * ResultNavigatorImpl from the providers given to create() and passes them to the static setters.
 * The setters assign the activity's fields directly, so those fields must stay reachable from this
 * package rather than private.
 */
package cz.dorvezo.android.data.screen.ui;

import cz.dorvezo.android.data.screen.routing.LazyAppNavigator;
import cz.dorvezo.android.data.screen.routing.ResultNavigatorImpl;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ScreenActivity_MembersInjector implements MembersInjector<ScreenActivity> {
  private final Provider<LazyAppNavigator> injectableAppNavigatorProvider;

  private final Provider<ResultNavigatorImpl> resultNavigatorImplProvider;

  /**
   * Private, so instances come only from create().
   */
  private ScreenActivity_MembersInjector(
      Provider<LazyAppNavigator> injectableAppNavigatorProvider,
      Provider<ResultNavigatorImpl> resultNavigatorImplProvider) {
    this.injectableAppNavigatorProvider = injectableAppNavigatorProvider;
    this.resultNavigatorImplProvider = resultNavigatorImplProvider;
  }

  @Override
  public void injectMembers(ScreenActivity instance) {
    // The navigator field is set before the result navigator field; a second call asks both
    // providers again and overwrites whatever the fields held.
    injectInjectableAppNavigator(instance, injectableAppNavigatorProvider.get());
    injectResultNavigatorImpl(instance, resultNavigatorImplProvider.get());
  }

  public static MembersInjector<ScreenActivity> create(
      Provider<LazyAppNavigator> injectableAppNavigatorProvider,
      Provider<ResultNavigatorImpl> resultNavigatorImplProvider) {
    return new ScreenActivity_MembersInjector(injectableAppNavigatorProvider, resultNavigatorImplProvider);
  }

  /**
   * Static, so a caller that already holds a navigator can set the field without an injector
   * instance.
   */
  public static void injectInjectableAppNavigator(ScreenActivity instance,
      LazyAppNavigator injectableAppNavigator) {
    instance.injectableAppNavigator = injectableAppNavigator;
  }

  public static void injectResultNavigatorImpl(ScreenActivity instance,
      ResultNavigatorImpl resultNavigatorImpl) {
    instance.resultNavigatorImpl = resultNavigatorImpl;
  }
}
