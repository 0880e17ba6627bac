package cz.dorvezo.browser

import androidx.fragment.app.FragmentManager
import cz.dorvezo.android.data.screen.ui.ClientSideCertificateChooser
import cz.dorvezo.contact.ContactPicker
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncher
import cz.dorvezo.util.FileChooser

/**
 * A wrapper for [WebViewComponentsOwner] which allows hot-swapping the base.
 * It is needed so that the WebView can have properly configured chain of FragmentActivity owners
 * without of a need to recreate the WebView.
 */
class WebViewComponentsOwnerWrapper(
    base: WebViewComponentsOwner
) : WebViewComponentsOwner {

    /**
     * Only switchOwner changes this, without recreating the wrapper.
     */
    var base: WebViewComponentsOwner = base
        private set

    /**
     * Nothing is cached, so every getter reads from the new base at its next call.
     */
    fun switchOwner(base: WebViewComponentsOwner) {
        this.base = base
    }

    override val contactPicker: ContactPicker
        get() = base.contactPicker

    override val fileChooser: FileChooser?
        get() = base.fileChooser

    override val supportFragmentManager: FragmentManager
        get() = base.supportFragmentManager

    /**
     * Non-null, unlike the other members, because the base's launcher is returned as is.
     */
    override fun getPermissionRequestLauncher(): PermissionRequestLauncher {
        return base.permissionRequestLauncher
    }

    override val clientSideCertificateChooser: ClientSideCertificateChooser?
        get() = base.clientSideCertificateChooser
}
