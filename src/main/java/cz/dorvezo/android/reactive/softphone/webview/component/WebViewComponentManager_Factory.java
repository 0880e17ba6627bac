/*
 * Makes a WebViewComponentManager per request from an Android Context. create keeps the Context
 * provider, and each get fetches a Context and passes it to newInstance, which calls the
 * constructor.
 */
package cz.dorvezo.android.reactive.softphone.webview.component;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WebViewComponentManager_Factory implements Factory<WebViewComponentManager> {
  private final Provider<Context> contextProvider;

  private WebViewComponentManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WebViewComponentManager get() {
    // The binding behind contextProvider decides which Context the manager receives.
    return newInstance(contextProvider.get());
  }

  public static WebViewComponentManager_Factory create(Provider<Context> contextProvider) {
    return new WebViewComponentManager_Factory(contextProvider);
  }

  public static WebViewComponentManager newInstance(Context context) {
    return new WebViewComponentManager(context);
  }
}
