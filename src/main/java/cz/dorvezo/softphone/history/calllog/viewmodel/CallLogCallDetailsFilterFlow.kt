/*
 * Filters an upstream ControlledCallInfo flow so that collectors receive only the entries that
 * report a controlled call.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import cz.dorvezo.softphone.call.data.ControlledCallInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CallLogCallDetailsFilterFlow(
    private val flow: Flow<ControlledCallInfo>
) : Flow<ControlledCallInfo> {

    override suspend fun collect(collector: FlowCollector<ControlledCallInfo>) {
        // Each collect call collects the upstream flow again, through a new filtering wrapper
        // around the caller's collector.
        flow.collect(CallLogCallDetailsFilterCollector(collector))
    }
}
