package cz.dorvezo.build.engine

import cz.dorvezo.ali.Deserializer
import cz.dorvezo.libsoftphone.badge.NativeBadgeManager
import cz.dorvezo.libsoftphone.contacts.ContactId
import cz.dorvezo.libsoftphone.contacts.ContactSourceType
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.softphone.browser.ipc.data.ManagerUsecase
import cz.dorvezo.softphone.browser.ipc.jni.IPCFileOpenDescriptor
import cz.dorvezo.softphone.browser.ipc.jni.NativeFileSelectionResultCallback
import cz.dorvezo.softphone.browser.ipc.jni.NativeIPCMediator
import cz.dorvezo.softphone.contact.NativeContactsCallback
import cz.dorvezo.softphone.contact.NativeContactsContract
import cz.dorvezo.softphone.message.data.FileHandlingStrategy
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import java.security.MessageDigest

/**
 * Engine stand-in (a Robolectric shadow): the engine's side of a web page's IPC channel. It keeps what the mediator
 * was built with and answers the page's requests by calling back into the app's mediator, as the engine does. The
 * message format here is the stand-in's own (the engine's protocol is not part of this tree): a request is JSON
 * {"id": n, "method": name}; "devicePerformanceProfile" is answered with the app's DeviceInfo capability, as
 * {"id": n, "result": profile}; "selectContacts" (with "multiple" and a "defaultSelection" of {"source", "contactId"}
 * parties, which the engine would match) opens the app's contact picker through the mediator, and the picker's answer
 * comes back from the engine's callback ([ShadowNativeContactsCallback]); "selectFiles" (with "accept" types and "max"
 * files) opens the app's file chooser likewise ([ShadowNativeFileSelectionResultCallback]); "openFile" (with "name",
 * "mimeType", a text "content" and a "handling" strategy name) hands the file to the app unanswered; any other
 * method, or a message that is not such JSON, is answered {"id": n, "error": reason}. Answers go back through the
 * mediator's send().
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
            "selectContacts" -> return openContactPicker(request)
            "selectFiles" -> return openFileChooser(request)
            "openFile" -> return openFile(request)
            null -> answer.put("error", "not a request")
            else -> answer.put("error", "unsupported method ${request.optString("method")}")
        }
        callBack("send", answer.toString())
    }

    private fun openContactPicker(request: JSONObject) {
        val multiple = request.optBoolean("multiple")
        val selection = request.optJSONArray("defaultSelection") ?: JSONArray()
        val contract = create(NativeContactsContract::class.java, mapOf(
            "allowMultipleSelection" to multiple, "maxNumberOfContactsToPick" to if (multiple) 50 else 1,
            "phoneNumberContactsAllowed" to true,
            "defaultSelection" to Array(selection.length()) { i ->
                val party = selection.getJSONObject(i)
                StreamParty().apply { contactId = ContactId(ContactSourceType.from(party.getString("source")), party.getString("contactId")) }
            },
        ))
        val callback = create(NativeContactsCallback::class.java)
        Shadow.extract<ShadowNativeContactsCallback>(callback).answer = { callBack("send", it.put("id", request.opt("id")).toString()) }
        callBack("onOpenContactPicker", contract, callback)
    }

    private fun openFileChooser(request: JSONObject) {
        val accept = request.optJSONArray("accept") ?: JSONArray()
        val callback = create(NativeFileSelectionResultCallback::class.java)
        Shadow.extract<ShadowNativeFileSelectionResultCallback>(callback).answer = { callBack("send", it.put("id", request.opt("id")).toString()) }
        callBack("onSelectFiles", Array(accept.length()) { accept.getString(it) }, request.optInt("max", 1), callback)
    }

    private fun openFile(request: JSONObject) {
        val content = request.getString("content").toByteArray()
        val descriptor = create(IPCFileOpenDescriptor::class.java, mapOf(
            "bucket" to "", "name" to request.getString("name"), "mimeType" to request.getString("mimeType"), "size" to content.size,
            "sha256" to MessageDigest.getInstance("SHA-256").digest(content).joinToString("") { "%02x".format(it) },
        ))
        callBack("onOpenFile", Deserializer(content), descriptor, FileHandlingStrategy.valueOf(request.getString("handling")))
    }

    /** A JNI-made object, with [fields] set as the engine fills them. */
    private fun <T> create(type: Class<T>, fields: Map<String, Any> = emptyMap()): T =
        type.getDeclaredConstructor().apply { isAccessible = true }.newInstance().also { obj ->
            fields.forEach { (name, value) -> type.getDeclaredField(name).apply { isAccessible = true }.set(obj, value) }
        }

    private fun callBack(name: String, vararg args: Any): Any? {
        val method = NativeIPCMediator::class.java.declaredMethods.first { it.name == name && it.parameterCount == args.size }
        method.isAccessible = true
        return method.invoke(mediator, *args)
    }
}
