/*
 * Describes what a vendor-specific setup step shows: a logo, a title and a description, each as a
 * request resolved elsewhere. The one shown variant gives all three defaults and also builds the
 * Intent that opens this app's system details screen from a Context.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.oem_settings.data

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

interface OEMData {
    val logo: AssetRequest
    val title: TranslationRequest
    val description: TranslationRequest

    /**
     * Every property has a default, so a call with no arguments, as the view model makes, gives
     * the stock content; a new Intent is built each time the provider is invoked.
     */
    class Xiaomi(
        override val logo: AssetRequest = AssetRequest.resource(R.drawable.ic_xiaomi_logo),
        override val title: TranslationRequest =
            TextKey.oem_dialog_title_xiaomi.build(),
        override val description: TranslationRequest =
            TextKey.oem_dialog_message_xiaomi.build(),
        val setupIntentProvider: (Context) -> Intent = { context ->
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                // The settings action needs a package URI naming the app, and the current package
                // name makes the screen show this app.
                val packageUri = Uri.fromParts("package", context.packageName, null)
                data = packageUri
            }
        },
    ) : OEMData
}
