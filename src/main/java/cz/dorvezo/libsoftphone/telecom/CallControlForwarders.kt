/*
 * Connects a CallControlScope to a TelecomCallControl. Controller events go into the scope and
 * their results come back, and remote scope events go to the controller. The scope's call state
 * and audio endpoint flows are copied into the controller's state.
 */
package cz.dorvezo.libsoftphone.telecom

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CallControlForwarders(
  private val callControlScope: CallControlScope,
  private val controller: TelecomCallControl,
) {

  suspend fun CoroutineScope.launchForwarders() {
    // Restoring comes first, so the scope holds any saved state before events or flow values
    // arrive.
    controller.currentState?.let {
      with(TelecomCallControl) { callControlScope.restoreCallState(it) }
    }

    controller.callControlEventStream.receiveIn(this) { event ->
      SaccsLogHolder.log.debug("Call control event: $event")
      val result = callControlScope.callControlEvents.send(event)
      // Remember the call type once an answer or a call type change has succeeded
      if (result is CallControlResult.Success) {
        when (event)
        {
          is CallControlScope.CallControlEvent.Answer ->
          {
            controller.callTypeMutable.value = event.callType
          }
          is CallControlScope.CallControlEvent.CallTypeChange ->
          {
            controller.callTypeMutable.value = event.callType
          }
          else -> {}
        }

      }
      // The send result is the lambda's value, so a failed result is passed back unchanged.
      result
    }

    callControlScope.remoteCallControlEvents.receiveIn(this) { event ->
      SaccsLogHolder.log.debug("Remote call control event: $event")
      controller.remoteEventStream.send(event)
    }

    // Each collector runs in its own child coroutine because collect suspends until its flow ends.
    launch {
      callControlScope.callState.collect {
        controller.callStateMutable.value = it
      }
    }

    launch {
      callControlScope.currentAudioEndpoint.collect {
        controller.currentAudioEndpointState.value = it
      }
    }

    launch {
      callControlScope.availableAudioEndpoints.collect {
        controller.availableAudioEndpointsState.value = it
      }
    }
  }
}
