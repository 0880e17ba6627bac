/*
 * Acts as a function object: each invocation launches a coroutine in the given Android call
 * control scope that constructs an AvailableEndpointsCollector over that scope and stream, and
 * returns its Job.
 */
package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.ali.MutableStream
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.core.telecom.CallControlScope as AndroidCallControlScope

class CallControlLauncher(
    private val scope: AndroidCallControlScope,
    private val stream: MutableStream<EndpointEvent, Unit>,
) : () -> Job {

    override fun invoke(): Job {
        return scope.launch {
            AvailableEndpointsCollector(scope, stream)
        }
    }
}
