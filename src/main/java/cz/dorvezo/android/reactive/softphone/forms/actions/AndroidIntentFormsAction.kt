/*
 * Builds an Intent from a stored action string, with an optional data URI, an optional target
 * class name and simple extras. Subclasses call this invoke first and then add their own data or
 * extras.
 */
package cz.dorvezo.android.reactive.softphone.forms.actions

import android.content.Context
import android.content.Intent
import android.net.Uri
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroResources

open class AndroidIntentFormsAction(
    private val action: String,
    private val data: String? = null,
    private val classString: String? = null,
    private val extras: Map<String, Any> = emptyMap(),
) : FormsUiAction.IntentAction {
    override fun invoke(context: Context, resources: AcroResources): Intent {
        val intent = Intent(action)
        // If the class cannot be loaded, runCatching swallows the failure and the intent stays
        // implicit, carrying only its action.
        classString?.let { cls ->
            runCatching {
                val klass = context.classLoader.loadClass(cls)
                intent.setClass(context, klass)
            }
        }
        data?.let { intent.data = Uri.parse(it) }
        // Only String, Int and Boolean values are copied; a value of any other type, for example a
        // Long, is skipped.
        extras.forEach { (key, value) ->
            when (value) {
                is String -> intent.putExtra(key, value)
                is Int -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
            }
        }
        return intent
    }
}
