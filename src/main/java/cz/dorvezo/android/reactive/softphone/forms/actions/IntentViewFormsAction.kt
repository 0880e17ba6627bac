/*
 * A VIEW intent for a stored URI string, built on the base class with no class, data or extras.
 */
package cz.dorvezo.android.reactive.softphone.forms.actions

import android.content.Context
import android.content.Intent
import android.net.Uri
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroResources

class IntentViewFormsAction(
    private val uri: String
) : AndroidIntentFormsAction(
    android.content.Intent.ACTION_VIEW
) {
    /**
     * The parent leaves data empty, so the stored string is parsed and set as data on each call.
     */
    override fun invoke(context: Context, resources: AcroResources): Intent {
        return super.invoke(context, resources).apply {
            data = Uri.parse(uri)
        }
    }
}
