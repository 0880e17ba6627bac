/*
 * Policy-link action that, when triggered, opens the whitelabel privacy-policy address resolved by
 * the base class.
 */
package cz.dorvezo.forms.action

import android.content.Context

import cz.dorvezo.ali.Json
import cz.dorvezo.forms.widget.Widget

class DorvezoPolicyAction(context: Context, dict: Json.Dict?) :
    PolicyLinkAction(
        context,
        dict
    ) {
    override fun trigger(widget: Widget) {
        openUrl(defaultAddress)
    }
}
