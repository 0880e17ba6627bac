package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.ali.StreamLedger
import androidx.core.telecom.CallControlScope as AndroidCallControlScope

/**
 * A call reported to the Android Telecom framework: the library's control scope [orig] bound to
 * the framework's [scope] of the same call, with the [ledger] of the streams between them and the
 * [launcher] that starts work in the framework scope.
 */
internal class BoundSystemCallControlScope(
    val orig: CallControlScopeImpl,
    val scope: AndroidCallControlScope,
    val ledger: StreamLedger,
    val launcher: BareCallControlScopeLauncher,
)
