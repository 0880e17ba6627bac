package cz.dorvezo.softphone.browser

import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.ClientCertRequest
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.build.host.ShadowKeyChain
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.security.Principal
import java.security.PrivateKey
import java.security.cert.X509Certificate
import java.security.interfaces.RSAPrivateKey
import java.security.interfaces.RSAPublicKey
import kotlin.concurrent.thread

/**
 * A server asking the browser tab's page for a client certificate opens the system's certificate chooser
 * (KeyChain) for that host, port and key types. Declining ignores the request. Choosing the installed certificate
 * "client" (test data src/test/resources/keychain/client.p12) makes the app read its key and chain from KeyChain and
 * proceed with them. (The test plays the server's request and the chooser's answer, which arrives off the main thread
 * as the system's does.)
 */
@RunWith(RobolectricTestRunner::class)
class WebTabClientCertificateJobTest {
    private class Request : ClientCertRequest() {
        @Volatile var outcome = "open"
        var key: PrivateKey? = null
        var chain: Array<X509Certificate>? = null
        override fun getKeyTypes() = arrayOf("RSA")
        override fun getPrincipals(): Array<Principal>? = null
        override fun getHost() = "portal.example.org"
        override fun getPort() = 8443
        override fun proceed(privateKey: PrivateKey?, chain: Array<X509Certificate>?) { key = privateKey; this.chain = chain; outcome = "proceed" }
        override fun ignore() { outcome = "ignore" }
        override fun cancel() { outcome = "cancel" }
    }

    @Test
    fun certificateRequestOpensTheKeyChainChooserAndFollowsTheUsersAnswer() {
        val portal = "https://portal.example.org:8443/"
        shadowOf(HomeScreens.context.packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)
        val activity = HomeScreens.open(
            mapOf("tabOrder" to "browser", "userTabOrder" to "", "customTabUrl" to portal, "externalBrowserTab" to false),
            Home.showTab(Tab.BROWSER.tag),
        )
        val webView = HomeScreens.tab(activity, WebTabFragment::class.java).webViewOwner.webView
        val client = shadowOf(webView).webViewClient

        fun ask(alias: String?): Request {
            val request = Request()
            client.onReceivedClientCertRequest(webView, request)
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals("com.android.keychain.CHOOSER", chooser.action)
            assertEquals("portal.example.org:8443", chooser.getParcelableExtra<Uri>("uri")!!.authority)
            assertArrayEquals(arrayOf("RSA"), chooser.getStringArrayExtra("key_types"))
            val response = chooser.extras!!.getBinder("response")!!
            thread { response.javaClass.getMethod("alias", String::class.java).invoke(response, alias) }.join()
            HomeScreens.idle()
            return request
        }

        assertEquals("ignore", ask(null).outcome)
        ShadowKeyChain.install(File("src/test/resources/keychain/client.p12"), "changeit")
        val chosen = ask("client")
        assertEquals("proceed", chosen.outcome)
        val certificate = chosen.chain!!.single()
        assertEquals("CN=client", certificate.subjectX500Principal.name)
        assertEquals((certificate.publicKey as RSAPublicKey).modulus, (chosen.key as RSAPrivateKey).modulus)
    }
}
