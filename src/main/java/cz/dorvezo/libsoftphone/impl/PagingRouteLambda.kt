/*
 * When invoked for a call, this follows the call to its account, reads the account's paging audio
 * route type and sends an action to route the call to an available endpoint of that type. If the
 * call, account id, account, setting, its value or a matching endpoint is missing, it returns
 * without sending anything.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.MutableStream
import cz.dorvezo.libsoftphone.account.AccountProps
import cz.dorvezo.libsoftphone.event.CallObjectId
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint
import cz.dorvezo.libsoftphone.telecom.AutoAnswerPlaybackMonitor

internal class PagingRouteLambda(
    private val repositories: AutoAnswerPlaybackMonitor,
    private val endpointFlow: AudioEndpointRepositoryImpl,
    private val stream: MutableStream<AudioEndpointAction, Unit>
) {

    suspend operator fun invoke(callObjectId: CallObjectId) {
        // This snapshot is read before the lookups, so endpoints that appear later in this
        // invocation are not considered.
        val audioEndpoints = endpointFlow.availableEndpoints.value

        // get account
        val call = repositories.callRepository.getCallById(callObjectId) ?: return
        val accountId = call.accountId ?: return
        val account = repositories.accountRepository.getAccountById(accountId) ?: return

        // get setting
        val prop = account.getCurrentProp(AccountProps.pagingAudioRoute) ?: return
        val audioEndpointType: AudioEndpoint.Type = prop.value ?: return

        // Picks the first endpoint of that type in list order.
        val audioEndpoint = audioEndpoints.find { it.type == audioEndpointType } ?: return

        stream.send(AudioEndpointAction.SetCallAudioEndpoint(audioEndpoint))
    }
}
