/*
 * Answers a WebView client-certificate request by asking the user to pick a KeyChain alias, then
 * proceeding with that alias's private key and certificate chain. The request's key types,
 * issuers, host and port narrow the picker, and no alias is preselected. Every outcome ends the
 * request: proceed on success, ignore when no alias is picked, and cancel when the picker call or
 * the key lookup throws.
 */
package cz.dorvezo.android.data.screen.ui

import android.os.Build
import android.webkit.ClientCertRequest
import androidx.annotation.RequiresApi
import android.app.Activity
import android.security.KeyChain

@RequiresApi(Build.VERSION_CODES.KITKAT)
interface ClientSideCertificateChooser {
    fun chooseCertificate(request: ClientCertRequest)
}

@RequiresApi(Build.VERSION_CODES.KITKAT)
fun makeClientSideCertificateChooser(activity: Activity): ClientSideCertificateChooser = object : ClientSideCertificateChooser {
    override fun chooseCertificate(request: ClientCertRequest) {
        // Guards against the picker call itself throwing, which would otherwise leave the request
        // unanswered.
        runCatching {
            KeyChain.choosePrivateKeyAlias(
                /* activity = */ activity,
                /* response = */ { alias ->
                    if (alias != null) {
                        kotlin.runCatching {
                            val chain = KeyChain.getCertificateChain(activity, alias)
                            val key = KeyChain.getPrivateKey(activity, alias)
                            request.proceed(/* privateKey = */ key, /* chain = */ chain)
                        }.onFailure {
                            request.cancel()
                        }
                    } else {
                        request.ignore()
                    }
                },
                /* keyTypes = */ request.keyTypes,
                /* issuers = */ request.principals,
                /* host = */ request.host,
                /* port = */ request.port,
                /* alias = */ null
            )
        }.onFailure {
            request.cancel()
        }
    }
}
