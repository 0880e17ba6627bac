/*
 * Dagger factory that builds a GuiPhoneAccountManager from a Context supplied by its provider. get
 * reads the provider and calls newInstance, which runs the constructor, so every get call returns
 * a new manager.
 */
package cz.dorvezo.telecom;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GuiPhoneAccountManager_Factory implements Factory<GuiPhoneAccountManager> {
  private final Provider<Context> applicationContextProvider;

  private GuiPhoneAccountManager_Factory(Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public GuiPhoneAccountManager get() {
    return newInstance(applicationContextProvider.get());
  }

  public static GuiPhoneAccountManager_Factory create(
      Provider<Context> applicationContextProvider) {
    return new GuiPhoneAccountManager_Factory(applicationContextProvider);
  }

  /**
   * Construction path for callers that already hold a Context.
   */
  public static GuiPhoneAccountManager newInstance(Context applicationContext) {
    return new GuiPhoneAccountManager(applicationContext);
  }
}
