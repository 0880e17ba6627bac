/*
 * Condition that is met only when Google Play Services are reported available; it ignores any item
 * bound to it.
 */
package cz.dorvezo.forms.condition

import android.content.Context
import cz.dorvezo.ali.Json
import cz.dorvezo.forms.Item
import cz.dorvezo.util.isGooglePlayServicesAvailable

class SupportGooglePlayCondition(context: Context, dict: Json.Dict?) : Condition(context, dict) {
    override fun evaluate(): Boolean = isGooglePlayServicesAvailable()

    override fun bind(item: Item) {
        // Ignoring items and any potential rebinds.
    }
}
