package cz.dorvezo.browser

import cz.dorvezo.android.data.screen.ui.ClientSideCertificateChooserOwner
import cz.dorvezo.contact.ContactPickerOwner
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncherOwner
import cz.dorvezo.util.FileChooserOwner
import cz.dorvezo.util.FragmentManagerOwner

/**
 * An interface for the owner of the WebView components.
 */
interface WebViewComponentsOwner : ContactPickerOwner, FileChooserOwner, FragmentManagerOwner,
    PermissionRequestLauncherOwner, ClientSideCertificateChooserOwner
