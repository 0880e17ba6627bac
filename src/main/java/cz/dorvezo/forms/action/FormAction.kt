package cz.dorvezo.forms.action

import android.content.Context

import cz.dorvezo.ali.Json
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.forms.createFormForName
import cz.dorvezo.android.routing.NavigationRequest
import cz.dorvezo.forms.widget.Widget
import cz.dorvezo.util.Types

/**
 * Opens the form screen of a form name (`{"form": {"name": "numberRewriting"}}`), titled with the
 * widget's title. The current form is saved first; a failed save or an unknown name opens nothing.
 */
class FormAction(context: Context, dict: Json.Dict?) : Action(context, dict) {
    private val name: String? = Types.getString(dict?.get(NAME))

    override fun trigger(widget: Widget) {
        if (!mController.save()) return
        val form = name?.let { createFormForName(it, widget.title.orEmpty()) } ?: return
        Router.createIntent(widget, NavigationRequest.ofSingleDestination(form)).launch(widget)
    }

    override fun isNavigationAction(): Boolean = true

    private companion object {
        const val NAME = "name"
    }
}
