package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.callback.NativeHandle
import cz.dorvezo.softphone.content.ContentModerationServiceNative
import cz.dorvezo.softphone.content.OnContentModerationChangedCallback
import cz.dorvezo.softphone.content.ReportUserInfoNative
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine's list of blocked users. A user is kept by the address the app
 * hands over (by name when it has none); blocking or unblocking changes the list and then calls every registered change
 * callback whose handle the app has not disposed, without saying which user changed, as the engine does.
 */
@Implements(ContentModerationServiceNative::class)
class ShadowContentModerationServiceNative {
    companion object {
        private val blocked = mutableSetOf<String>()
        private val callbacks = mutableListOf<Pair<NativeHandle, OnContentModerationChangedCallback>>()
        private var nextHandle = 1L

        private fun ReportUserInfoNative.key(): String = uri?.uri ?: name.orEmpty()

        @Implementation @JvmStatic
        fun block(user: ReportUserInfoNative) = change { blocked.add(user.key()) }

        @Implementation @JvmStatic
        fun unblock(user: ReportUserInfoNative) = change { blocked.remove(user.key()) }

        @Implementation @JvmStatic
        fun isBlocked(user: ReportUserInfoNative): Boolean = synchronized(blocked) { user.key() in blocked }

        @Implementation @JvmStatic
        fun setChangeCallback(callback: OnContentModerationChangedCallback): NativeHandle {
            val handle = NativeHandle::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType)
                .apply { isAccessible = true }.newInstance(synchronized(blocked) { nextHandle++ })
            synchronized(blocked) { callbacks.add(handle to callback) }
            return handle
        }

        private fun change(update: () -> Boolean) {
            val live = synchronized(blocked) {
                if (!update()) return
                callbacks.removeAll { it.first.isDisposed }
                callbacks.map { it.second }
            }
            live.forEach { it.onContentModerationChanged() }
        }
    }
}
