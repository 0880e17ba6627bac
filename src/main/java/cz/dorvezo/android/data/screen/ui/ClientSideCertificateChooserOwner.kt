/*
 * Exposes an optional certificate chooser; null means this owner offers none.
 */
package cz.dorvezo.android.data.screen.ui

interface ClientSideCertificateChooserOwner {
    val clientSideCertificateChooser: ClientSideCertificateChooser?
}
