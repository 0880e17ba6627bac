/*
 * Forwards only the values that report a controlled call to the wrapped collector and drops every
 * other value.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import cz.dorvezo.softphone.call.data.ControlledCallInfo

import kotlinx.coroutines.flow.FlowCollector

internal class CallLogCallDetailsFilterCollector<T>(
    private val collector: FlowCollector<T>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // This is an unchecked cast, so a value that is not a ControlledCallInfo throws a
        // ClassCastException here.
        val controlledCallInfo = value as ControlledCallInfo

        if (controlledCallInfo.hasControlledCall()) collector.emit(value)
    }
}
