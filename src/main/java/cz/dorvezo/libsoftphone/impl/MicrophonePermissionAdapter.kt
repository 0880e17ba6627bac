/*
 * Exposes VoiceUnit.requestMicrophonePermission, bound to one requester, as a function reference,
 * and takes its equality and hash code from that reference.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.audio.voiceunit.VoiceUnit
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl

// Wraps a reference to VoiceUnit.requestMicrophonePermission; adapters over the same reference compare equal.
internal class MicrophonePermissionAdapter(val requester: VoiceUnit) : FunctionAdapter {
    override fun equals(other: Any?): Boolean {
        if (other is MicrophonePermissionAdapter) {
            return functionDelegate == other.functionDelegate
        }
        return false
    }

    /**
     * Each call builds a new reference. Arity 1 counts only the Continuation parameter in the
     * signature string. References bound to the same requester compare equal, which keeps equals
     * and hashCode consistent.
     */
    override fun getFunctionDelegate(): Function<*> =
        FunctionReferenceImpl(
            1,
            requester,
            VoiceUnit::class.java,
            "requestMicrophonePermission",
            "requestMicrophonePermission(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
            0
        )

    override fun hashCode(): Int = functionDelegate.hashCode()
}
