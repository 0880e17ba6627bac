package cz.dorvezo.build.engine

import cz.dorvezo.softphone.browser.ipc.jni.NativeFileSelectionResultCallback
import cz.dorvezo.softphone.browser.ipc.jni.NativeIPCFileSelectionDescriptor
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * Engine stand-in (a Robolectric shadow): the engine's callback for files a web page asked to select
 * ([ShadowNativeIPCMediator]). It reads the app's copies of the picked files and answers the page through [answer]:
 * {"result": [{"name", "mimeType", "content"}]}, {"canceled": true} or {"error": message}.
 */
@Implements(NativeFileSelectionResultCallback::class)
class ShadowNativeFileSelectionResultCallback {
    var answer: ((JSONObject) -> Unit)? = null

    @Implementation
    protected fun onFilesSelected(files: Array<NativeIPCFileSelectionDescriptor>) {
        answer?.invoke(JSONObject().put("result", JSONArray(files.map {
            JSONObject().put("name", it.name).put("mimeType", it.mimeType).put("content", File(it.path).readText())
        })))
    }

    @Implementation
    protected fun onSelectionCanceled() { answer?.invoke(JSONObject().put("canceled", true)) }

    @Implementation
    protected fun onSelectionFailed(errorMessage: String) { answer?.invoke(JSONObject().put("error", errorMessage)) }
}
