package cz.dorvezo.build.host

import android.content.Context
import android.os.Looper
import android.security.KeyChain
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.X509Certificate

/**
 * Host stand-in (a Robolectric shadow): Robolectric has no KeyChain service, which on a device holds the credentials
 * the user installed. Here the host's installed credentials are the key entries of the PKCS#12 files a test
 * [install]s, each under its alias; KeyChain hands out an alias's certificate chain and private key, or null for an
 * alias that has none. As on a device, these calls are refused on the main thread.
 */
@Implements(KeyChain::class)
class ShadowKeyChain {
    companion object {
        private val installed = HashMap<String, KeyStore.PrivateKeyEntry>()

        /** Installs the key entries of the PKCS#12 file [pkcs12], as the user installs a credential file. */
        @JvmStatic @Synchronized
        fun install(pkcs12: File, password: String) {
            val store = KeyStore.getInstance("PKCS12").apply { pkcs12.inputStream().use { load(it, password.toCharArray()) } }
            for (alias in store.aliases()) {
                val entry = store.getEntry(alias, KeyStore.PasswordProtection(password.toCharArray()))
                if (entry is KeyStore.PrivateKeyEntry) installed[alias] = entry
            }
        }

        @Synchronized
        private fun entry(context: Context, alias: String): KeyStore.PrivateKeyEntry? {
            check(Looper.myLooper() != context.mainLooper) { "calling this from your main thread can lead to deadlock" }
            return installed[alias]
        }

        @Implementation @JvmStatic
        fun getCertificateChain(context: Context, alias: String): Array<X509Certificate>? =
            entry(context, alias)?.certificateChain?.map { it as X509Certificate }?.toTypedArray()

        @Implementation @JvmStatic
        fun getPrivateKey(context: Context, alias: String): PrivateKey? = entry(context, alias)?.privateKey
    }
}
