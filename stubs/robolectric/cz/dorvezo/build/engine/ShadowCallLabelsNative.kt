package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.data.KeyedTranslationRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import cz.dorvezo.softphone.call.util.CallLabelsNative
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine names a call's state and a finished call's result by a text
 * key of its translations, which the app resolves (see [ShadowNativeTranslations]). The keys are this stand-in's
 * own: `call_state_<State>` and `call_result_<result>`, with the SIP response code as the argument when there is
 * one. No state gives no label.
 */
@Implements(CallLabelsNative::class)
class ShadowCallLabelsNative {
    companion object {
        @Implementation @JvmStatic
        fun stateLabel(state: Call.State?, responseCode: String?): TranslationRequest? =
            state?.let { KeyedTranslationRequest("call_state_${it.name}", null, args(responseCode)) }

        @Implementation @JvmStatic
        fun resultLabel(result: Int, responseCode: String?): TranslationRequest? =
            KeyedTranslationRequest("call_result_$result", null, args(responseCode))

        private fun args(responseCode: String?): ArrayList<Any> =
            if (responseCode.isNullOrEmpty()) arrayListOf() else arrayListOf(responseCode)
    }
}
