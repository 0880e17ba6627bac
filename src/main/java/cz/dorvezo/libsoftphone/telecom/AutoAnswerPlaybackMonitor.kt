/*
 * Routes auto-answer playback-device updates from the RTP layer to a PagingRouteLambda, which gets
 * the call and account repositories, the audio endpoint repository and the call manager event
 * stream.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.ali.MutableStream
import cz.dorvezo.libsoftphone.account.AccountRepository
import cz.dorvezo.libsoftphone.audio.rtp.RtpJni
import cz.dorvezo.libsoftphone.impl.AudioEndpointAction
import cz.dorvezo.libsoftphone.impl.AudioEndpointRepositoryImpl
import cz.dorvezo.libsoftphone.impl.CallRepositoryImpl
import cz.dorvezo.libsoftphone.impl.PagingRouteLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Listens for playback device updates of auto-answered calls.
 */
internal class AutoAnswerPlaybackMonitor(
    coroutineScope: CoroutineScope,
    _callRepository: CallRepositoryImpl,
    _accountRepository: AccountRepository,
    audioEndpointRepository: AudioEndpointRepositoryImpl,
    callManagerEvents: MutableStream<AudioEndpointAction, Unit>,
    rtpJni: RtpJni
) {
    val callRepository: CallRepositoryImpl = _callRepository
    val accountRepository: AccountRepository = _accountRepository

    init {
        // Registration runs at construction, so each instance subscribes once; updates are handled
        // in coroutineScope by PagingRouteLambda's invoke, which gets this monitor as its
        // repositories.
        rtpJni.updatePlaybackDeviceForAutoAnswer.receiveIn(
            coroutineScope,
            PagingRouteLambda(
                repositories = this,
                endpointFlow = audioEndpointRepository,
                stream = callManagerEvents
            )::invoke
        )
    }
}
