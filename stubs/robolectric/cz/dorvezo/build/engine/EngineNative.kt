package cz.dorvezo.build.engine

import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.Libsoftphone
import cz.dorvezo.libsoftphone.callback.NativeHandle

/**
 * Engine stand-in (helpers for the Robolectric shadows): what the native side reaches in the app - the loaded
 * Libsoftphone's JNI bundles and their message streams - reached the way C++ would, without going through the app.
 */
object EngineNative {
    /** The Libsoftphone the app loaded into Instance, or null before the SDK is loaded. */
    fun libsoftphone(): Libsoftphone? = Instance::class.java.getDeclaredMethod("getLibsoftphone")
        .apply { isAccessible = true }.invoke(null) as Libsoftphone?

    /** A JNI bundle field of the loaded Libsoftphone (e.g. "accountJni"), or null before the SDK is loaded. */
    fun bundle(name: String): Any? {
        val libsoftphone = libsoftphone() ?: return null
        return runCatching {
            libsoftphone.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(libsoftphone)
        }.getOrNull()
    }

    /** Sends an event into a receive stream as the native side does, not waiting for the answer. */
    fun sendAndForget(stream: ReceiveStream<*, *>, event: Any) {
        stream.javaClass.getDeclaredMethod("nativeSendAndForget", Any::class.java)
            .apply { isAccessible = true }.invoke(stream, event)
    }

    private val handlers = java.util.IdentityHashMap<Any, (Any) -> Any?>()
    private var nextPointer = 1L

    /**
     * Serves a send stream (app -> engine) as the native side does: attaches to it and hands each event the app sends
     * to [handler], whose answer is the response. Serving a stream again replaces its handler.
     */
    @Synchronized fun serve(stream: cz.dorvezo.ali.SendStream<*, *>, handler: (Any) -> Any?) {
        val native = nativeStream(stream) ?: return
        val attached = handlers.put(native, handler) != null
        if (!attached) native.javaClass.getDeclaredMethod("nativeOnAttached", Long::class.javaPrimitiveType)
            .apply { isAccessible = true }.invoke(native, nextPointer++)
    }

    /** The JNI stream itself, also when the app wrapped it (e.g. in a recording wrapper). */
    private fun nativeStream(stream: Any): Any? {
        if (stream.javaClass.declaredMethods.any { it.name == "nativeOnAttached" }) return stream
        val inner = stream.javaClass.declaredFields.firstOrNull { cz.dorvezo.ali.SendStream::class.java.isAssignableFrom(it.type) }
            ?: return null
        return inner.apply { isAccessible = true }.get(stream)?.let { nativeStream(it) }
    }

    @Synchronized fun handlerOf(stream: Any): ((Any) -> Any?)? = handlers[stream]

    @Synchronized fun stopServing(stream: Any) {
        handlers.remove(stream)
    }

    /** A registration handle with no engine object behind it (nothing will ever be called back through it). */
    fun emptyHandle(): NativeHandle =
        NativeHandle::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType).apply { isAccessible = true }
            .newInstance(0L)
}
