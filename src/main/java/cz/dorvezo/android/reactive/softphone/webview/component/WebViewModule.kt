package cz.dorvezo.android.reactive.softphone.webview.component

import android.content.Context
import android.webkit.WebView

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ActivityContext

/**
 * Each WebViewComponent holds one WebView, created with the context of the activity it belongs
 * to.
 */
@Module
@InstallIn(WebViewComponent::class)
internal object WebViewModule {
    @Provides
    @WebViewScoped
    fun webView(@ActivityContext context: Context): WebView = WebView(context)
}
