package cz.dorvezo.android.data.screen.ui

import android.os.Build
import android.webkit.ClientCertRequest
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.KITKAT)
interface ClientSideCertificateChooser {
    /**
     * Implementations should end the request with proceed, ignore or cancel.
     */
    fun chooseCertificate(request: ClientCertRequest)
}
