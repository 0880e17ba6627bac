package cz.dorvezo.event

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * An aggregator waiting for a certain amount of time and then until [isReady] returns true after receiving an event.
 *
 * This results in a slight delay, however gives other handlers time to finish their work
 * before the buffered events are aggregated.
 **/
abstract class BatchEventAggregator<EventType : Any, AggregateType : Any> :
    EventAggregator<EventType, AggregateType>() {
    /**
     * Even when isReady is already true, dispatch waits at least mDelayMs, so events arriving
     * meanwhile are buffered and sent in one aggregate.
     */
    override fun tryAggregateAndDispatch() {
        CoroutineScope(Dispatchers.Main).launch {
            isWaiting = true
            delay(mDelayMs)
            if (isReady()) {
                aggregateAndDispatch()
            } else {
                waitForReady()
                aggregateAndDispatch()
            }
            isWaiting = false
        }
    }
}
