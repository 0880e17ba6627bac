/*
 * Converts the app's Scopes hierarchy into JNI-annotated holder objects that native calls can
 * receive as one argument. Scopes.toNative() dispatches on the scope subtype and builds the
 * matching NativeScopeType through the per-subtype toNative() extensions in the companion. It then
 * pairs that value with a converted global scope. Several holders carry no fields, so they convey
 * only which scope is active.
 */
package cz.dorvezo.softphone.functions.data

import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.event.CallObjectId
import cz.dorvezo.libsoftphone.event.GroupObjectId
import cz.dorvezo.scopes.Scopes

/**
 * Variant of the scopes that can be sent via JNI as a method argument.
 */
data class NativeFunctionsScope @JNI constructor(
    @get:JNI val data: NativeScopeType?,
    @get:JNI val global: NativeGlobalScope
) {

    companion object {
        /**
         * As an expression with no else branch, this when must cover every Scopes subtype, so a
         * new subtype fails to compile until a branch is added; each branch fills data, so data is
         * never null when built here.
         */
        fun Scopes.toNative() = when (this) {
            is Scopes.CallScreenScope -> NativeFunctionsScope(this.toNative(), global.toNative())
            is Scopes.KeypadScope -> NativeFunctionsScope(this.toNative(), global.toNative())
            is Scopes.SmartLinkScope -> NativeFunctionsScope(this.toNative(), global.toNative())
            is Scopes.HomeScreenScope -> NativeFunctionsScope(this.toNative(), global.toNative())
            is Scopes.SdkScope -> NativeFunctionsScope(this.toNative(), global.toNative())
            is Scopes.SettingsScope -> NativeFunctionsScope(this.toNative(), global.toNative())
            is Scopes.LinkupMessagingStreamListScope -> NativeFunctionsScope(this.toNative(), global.toNative())
            is Scopes.LinkupMessagingStreamDetailsScope -> NativeFunctionsScope(this.toNative(), global.toNative())
            is Scopes.IPCScope -> NativeFunctionsScope(this.toNative(), global.toNative())
        }

        /**
         * A Group scope keeps its group id with a null callObjectId, so a null call id marks a
         * group-level call screen.
         */
        fun Scopes.CallScreenScope.toNative() = when (this) {
            is Scopes.CallScreenScope.Call -> NativeCallScreenScope(
                groupId = this.groupId,
                callObjectId = this.callId,
            )

            is Scopes.CallScreenScope.Group -> NativeCallScreenScope(
                groupId = this.groupId,
                callObjectId = null,
            )
        }

        /**
         * Scopes without fields become empty marker objects; the others pass their values through
         * unchanged.
         */
        fun Scopes.KeypadScope.toNative() = NativeKeypadScope()
        fun Scopes.SmartLinkScope.toNative() = NativeSmartLinkScope(params)
        fun Scopes.HomeScreenScope.toNative() = NativeHomeScreenScope(tabId)
        fun Scopes.SdkScope.toNative() = NativeSdkScope(params)
        fun Scopes.SettingsScope.toNative() = NativeSettingsScope()
        fun Scopes.LinkupMessagingStreamListScope.toNative() = NativeLinkupMessagingStreamListScope()
        fun Scopes.LinkupMessagingStreamDetailsScope.toNative() =
            NativeLinkupMessagingStreamDetailsScope(streamId)
        fun Scopes.IPCScope.toNative() = NativeIPCScope(tabId, parameters)
        fun Scopes.GlobalScope.toNative() = NativeGlobalScope()
    }

    /**
     * Sealed, so data can hold only implementations from this module and package.
     */
    @JNI
    sealed interface NativeScopeType

    /**
     * Does not implement NativeScopeType, so it fits only the global field.
     */
    class NativeGlobalScope @JNI constructor()

    /// Data scopes
    data class NativeCallScreenScope @JNI constructor(
        @get:JNI val groupId: GroupObjectId,
        @get:JNI val callObjectId: CallObjectId?,
    ) : NativeScopeType

    /**
     * Not a data class, so two instances never compare equal, and neither do NativeFunctionsScope
     * values wrapping them.
     */
    class NativeSettingsScope @JNI constructor() : NativeScopeType

    class NativeHomeScreenScope @JNI constructor(
        @get:JNI val tabId: String?
    ) : NativeScopeType

    class NativeKeypadScope @JNI constructor() : NativeScopeType

    class NativeSmartLinkScope @JNI constructor(
        @get:JNI val params: Map<String, String>
    ) : NativeScopeType

    class NativeSdkScope @JNI constructor(
        @get:JNI val params: Map<String, String>
    ) : NativeScopeType

    /**
     * Unlike NativeHomeScreenScope, tabId here is non-null.
     */
    data class NativeIPCScope @JNI constructor(
        @get:JNI val tabId: String,
        @get:JNI val parameters: Map<String, String>
    ) : NativeScopeType

    class NativeLinkupMessagingStreamListScope @JNI constructor() : NativeScopeType

    data class NativeLinkupMessagingStreamDetailsScope @JNI constructor(
        @get:JNI val streamId: String,
    ) : NativeScopeType
}
