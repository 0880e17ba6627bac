package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.badge.NativeBadgeManager
import cz.dorvezo.softphone.browser.ipc.data.ManagerUsecase
import cz.dorvezo.softphone.browser.ipc.jni.NativeIPCMediator
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Engine stand-in (a Robolectric shadow): the engine's side of a web page's IPC channel. It keeps what the mediator
 * was built with and answers the page's requests by calling back into the app's mediator, as the engine does. The
 * message format here is the stand-in's own (the engine's protocol is not part of this tree): a request is JSON
 * {"id": n, "method": name}; "devicePerformanceProfile" is answered with the app's DeviceInfo capability, as
 * {"id": n, "result": profile}; any other method, or a message that is not such JSON, is answered {"id": n, "error": reason}. Answers go back
 * through the mediator's send().
 */
@Implements(NativeIPCMediator::class)
class ShadowNativeIPCMediator {
    @RealObject private lateinit var mediator: NativeIPCMediator

    var webViewToken: String? = null; private set
    var managerUsecase: ManagerUsecase? = null; private set
    var badgeAddress: NativeBadgeManager.NativeBadgeAddress? = null; private set
    /** The requests received, in order. */
    val received = ArrayList<String>()

    @Implementation
    protected fun construct(webviewToken: String, managerUsecase: ManagerUsecase, badgeAddress: NativeBadgeManager.NativeBadgeAddress?) {
        this.webViewToken = webviewToken
        this.managerUsecase = managerUsecase
        this.badgeAddress = badgeAddress
    }

    @Implementation
    protected fun receive(message: String) {
        received += message
        val request = runCatching { JSONObject(message) }.getOrNull()
        val answer = JSONObject().put("id", request?.opt("id") ?: JSONObject.NULL)
        when (request?.optString("method")) {
            "devicePerformanceProfile" -> answer.put("result", callBack("getPerformanceProfile").toString())
            null -> answer.put("error", "not a request")
            else -> answer.put("error", "unsupported method ${request.optString("method")}")
        }
        callBack("send", answer.toString())
    }

    private fun callBack(name: String, vararg args: String): Any? {
        val method = NativeIPCMediator::class.java.declaredMethods.first { it.name == name && it.parameterCount == args.size }
        method.isAccessible = true
        return method.invoke(mediator, *args)
    }
}
