/*
 * Exposes an OkHttpClient as a Call.Factory. The caller configures it through a lambda on the
 * builder, which by default just builds it. A nested interceptor sets the service's default
 * User-Agent on each outgoing request.
 */
package cz.dorvezo.glide.httpext

import cz.dorvezo.browser.service.useragent.UserAgentService
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class HttpClient(
    client: (OkHttpClient.Builder).() -> OkHttpClient = { build() }
) : Call.Factory {
    private val delegate = OkHttpClient.Builder().client()

    override fun newCall(request: Request): Call = delegate.newCall(request)

    class UserAgentInterceptor(private val service: UserAgentService) : Interceptor {
        // OkHttp's header() replaces any User-Agent already set on the request rather than adding
        // a second one.
        override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
            chain.request().newBuilder()
                .header("User-Agent", service.defaultUserAgent)
                .build()
        )
    }
}
