/*
 * Supplies android.webkit.WebView instances to Dagger. Each get takes a Context from the stored
 * provider and hands it to WebViewModule.INSTANCE.webView, so every call asks the module for a
 * view.
 */
package cz.dorvezo.android.reactive.softphone.webview.component;

import android.content.Context;
import android.webkit.WebView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class WebViewModule_WebViewFactory implements Factory<WebView> {
  private final Provider<Context> contextProvider;

  private WebViewModule_WebViewFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WebView get() {
    return webView(contextProvider.get());
  }

  public static WebViewModule_WebViewFactory create(Provider<Context> contextProvider) {
    return new WebViewModule_WebViewFactory(contextProvider);
  }

  public static WebView webView(Context context) {
    // Preconditions.checkNotNullFromProvides throws if the module returns null and otherwise
    // returns the same WebView. Injected consumers therefore never receive null.
    return Preconditions.checkNotNullFromProvides(WebViewModule.INSTANCE.webView(context));
  }
}
