/*
 * Form action that shows the telecom check dialog. On the dialog's first callback it stores the
 * chosen default telecom strategy through the telecom service and reports the new value to the
 * form under the strategy preference key. The second callback does nothing.
 */
package cz.dorvezo.forms.action

import android.content.Context

import androidx.fragment.app.FragmentManager

import cz.dorvezo.ali.Json
import cz.dorvezo.forms.KeyChangingItem
import cz.dorvezo.forms.widget.Widget
import cz.dorvezo.libsoftphone.config.serialize
import cz.dorvezo.libsoftphone.preferences.PreferenceKeys
import cz.dorvezo.libsoftphone.preferences.TelecomStrategyKind
import cz.dorvezo.softphone.telecom.GuiTelecomService
import cz.dorvezo.softphone.telecom.TelecomCheckDialog
import cz.dorvezo.startup.Embryo

class TelecomCheckAction(context: Context, dict: Json.Dict?) :
    Action(context, dict), KeyChangingItem {
    override fun trigger(widget: Widget) {
        val fragmentManager: FragmentManager = controller.fragmentManager
        TelecomCheckDialog.show(fragmentManager, {
            // The dialog's boolean picks the strategy: true selects System and false selects
            // Compatibility.
            val selectedItem =
                if (it) TelecomStrategyKind.System else TelecomStrategyKind.Compatibility
            Embryo.getService(GuiTelecomService::class.java).telecomCompat
                .persistDefaultTelecomStrategy(selectedItem)
            // The form receives the serialized form of the strategy, keyed by the same preference
            // name that getKey returns.
            notifyValueChanged(
                PreferenceKeys.defaultTelecomStrategy.serialize(selectedItem)
            )
        }, {
            // no op
        })
    }

    override fun getKey(): Any? = PreferenceKeys.defaultTelecomStrategy.name

    override fun isNavigationAction(): Boolean {
        return true
    }
}
