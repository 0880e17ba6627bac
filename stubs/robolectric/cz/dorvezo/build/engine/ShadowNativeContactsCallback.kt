package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.softphone.contact.NativeContactsCallback
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine's callback for a contact selection a web page asked for
 * ([ShadowNativeIPCMediator]). It turns the app's answer into the stand-in's answer to the page: {"result": [each
 * party's address, or its contact id]}, {"canceled": true} or {"error": message}, sent through [answer].
 */
@Implements(NativeContactsCallback::class)
class ShadowNativeContactsCallback {
    var answer: ((JSONObject) -> Unit)? = null

    @Implementation
    fun onContactsSelected(selection: Array<StreamParty>) {
        answer?.invoke(JSONObject().put("result", JSONArray(selection.map { it.currentTransportUri ?: it.contactId?.id })))
    }

    @Implementation
    fun onSelectionCanceled() { answer?.invoke(JSONObject().put("canceled", true)) }

    @Implementation
    fun onSelectionFailed(errorMessage: String) { answer?.invoke(JSONObject().put("error", errorMessage)) }
}
