package cz.dorvezo.build.engine

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Engine stand-in (a Robolectric shadow): the engine's end of a send stream (app -> engine). A stand-in that serves
 * a stream ([EngineNative.serve]) attaches to it as the native side does; each event the app sends is handed to that
 * stand-in and its answer goes back as the stream's response (a failure as the response's exception).
 */
@Implements(className = "cz.dorvezo.ali.jni.JniImpl\$JniSendStreamImpl")
class ShadowJniSendStream {
    @RealObject private lateinit var stream: Any

    @Implementation
    protected fun nativeSend(nativeCppClass: Long, id: Long, event: Any) {
        val handler = EngineNative.handlerOf(stream) ?: return
        val result = runCatching { handler(event) }
        result.fold(
            { respond("nativeOnResponse", id, it ?: Unit) },
            { respond("nativeOnResponseException", id, it) },
        )
    }

    @Implementation
    protected fun nativeClose(nativeCppClass: Long) {
        EngineNative.stopServing(stream)
    }

    private fun respond(method: String, id: Long, value: Any) {
        stream.javaClass.declaredMethods.first { it.name == method }.apply { isAccessible = true }.invoke(stream, id, value)
    }
}
