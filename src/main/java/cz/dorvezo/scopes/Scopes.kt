/*
 * Models the app's screen contexts as a closed set of immutable values, each holding a
 * GlobalScope, so a `when` over Scopes can cover every case. The data classes compare by their
 * fields, but GlobalScope compares by identity. As a result, two scopes that each create their own
 * default GlobalScope() are unequal even when all their other fields match.
 */
package cz.dorvezo.scopes

import androidx.compose.runtime.Stable
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.CallObjectId
import cz.dorvezo.libsoftphone.event.GroupObjectId

@Stable
sealed interface Scopes {
    /**
     * Every scope has this field. Constructors and factories create a fresh instance when none is
     * passed, so share one instance if scopes must compare equal.
     */
    val global: GlobalScope

    @Stable
    sealed interface CallScreenScope : Scopes {
        val groupId: GroupObjectId

        @Stable
        data class Group(
            override val groupId: GroupObjectId,
            override val global: GlobalScope,
        ) : CallScreenScope {
            /**
             * requireNotNull throws IllegalArgumentException when the event has no groupId. The
             * result is typed as CallScreenScope, not Group.
             */
            companion object {
                @JvmStatic
                @JvmOverloads
                fun fromCallEvent(
                    callEvent: CallEvent,
                    global: GlobalScope = GlobalScope()
                ): CallScreenScope = Group(
                    groupId = requireNotNull(callEvent.groupId),
                    global = global
                )
            }
        }

        /**
         * Names one call inside a group. Two Call values are equal only if groupId, callId and the
         * same GlobalScope instance all match.
         */
        data class Call(
            override val groupId: GroupObjectId,
            val callId: CallObjectId,
            override val global: GlobalScope = GlobalScope(),
        ) : CallScreenScope {
            /**
             * Needs both groupId and objectId from the event. Either one being null throws
             * IllegalArgumentException before any scope is built.
             */
            companion object {
                @JvmStatic
                @JvmOverloads
                fun fromCallEvent(
                    callEvent: CallEvent,
                    global: GlobalScope = GlobalScope()
                ): CallScreenScope = Call(
                    groupId = requireNotNull(callEvent.groupId),
                    callId = requireNotNull(callEvent.objectId),
                    global = global
                )
            }
        }
    }

    @Stable
    data class KeypadScope(
        override val global: GlobalScope = GlobalScope()
    ): Scopes

    @Stable
    data class HomeScreenScope(
        val tabId: String? = null,
        override val global: GlobalScope = GlobalScope()
    ): Scopes {
        companion object {
            @JvmStatic
            fun fromTabId(
                tabId: String?,
                global: GlobalScope = GlobalScope()
            ) = HomeScreenScope(tabId = tabId, global = global)
        }
    }

    @Stable
    data class SettingsScope(
        override val global: GlobalScope = GlobalScope()
    ): Scopes

    /**
     * Do not make this scope depend on the target application!
     */
    @Stable
    data class LinkupMessagingStreamListScope(
        override val global: GlobalScope = GlobalScope()
    ): Scopes

    /**
     * Do not make this scope depend on the target application!
     */
    @Stable
    data class LinkupMessagingStreamDetailsScope(
        val streamId: String,
        override val global: GlobalScope = GlobalScope()
    ): Scopes

    /**
     * No fields and no equals override, so every instance equals only itself.
     */
    @Stable
    class GlobalScope()

    @Stable
    data class IPCScope(
        val tabId: String,
        val parameters: Map<String, String> = emptyMap(),
        override val global: GlobalScope = GlobalScope(),
    ): Scopes

    @Stable
    data class SmartLinkScope(
        val params: Map<String, String> = emptyMap(),
        override val global: GlobalScope = GlobalScope(),
    ): Scopes

    @Stable
    data class SdkScope(
        val params: Map<String, String> = emptyMap(),
        override val global: GlobalScope = GlobalScope(),
    ) : Scopes
}
