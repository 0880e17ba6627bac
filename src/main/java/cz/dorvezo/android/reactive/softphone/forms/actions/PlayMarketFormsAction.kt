/*
 * A VIEW intent that opens this app's store listing through the market scheme.
 */
package cz.dorvezo.android.reactive.softphone.forms.actions

import android.content.Context
import android.content.Intent
import android.net.Uri
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroResources

class PlayMarketFormsAction : AndroidIntentFormsAction(
    android.content.Intent.ACTION_VIEW
) {
    override fun invoke(context: Context, resources: AcroResources): Intent {
        return super.invoke(context, resources).apply {
            data = Uri.parse("market://details?id=${context.packageName}")
        }
    }
}
