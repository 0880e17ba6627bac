package cz.dorvezo.event

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.LinkedList
import java.util.Queue

abstract class EventAggregator<EventType : Any, AggregateType : Any>(
    protected val mDelayMs: Long = DEFAULT_DELAY_MS,
) {

    private val mAggregates: MutableLiveData<AggregateType> = MutableLiveData()
    val aggregates: LiveData<AggregateType>
        get() = mAggregates
    private val mPreparedEventList: Queue<EventType> = LinkedList()
    /**
     * Defaults to LiveData.value, which must be set on the main thread; setValueSetter replaces
     * it.
     */
    private var setValue = { value: AggregateType -> mAggregates.value = value }
    /**
     * While true, onNewEvent only buffers; the running coroutine dispatches everything buffered by
     * the time it finishes.
     */
    protected var isWaiting: Boolean = false

    fun setValueSetter(setter: (AggregateType) -> Unit) {
        this.setValue = setter
    }

    companion object {
        /**
         * Default for both the initial wait and the isReady polling interval.
         */
        const val DEFAULT_DELAY_MS = 200L
    }

    /**
     * Method for handling new events
     */
    fun onNewEvent(event: EventType) {
        bufferEvent(event)
        if (!isWaiting) tryAggregateAndDispatch()
    }

    protected fun bufferEvent(event: EventType): Boolean = mPreparedEventList.add(event)

    /**
     * Tries to prepare for dispatching, if the necessary information is already available, it dispatches without waiting,
     * otherwise it checks again every [mDelayMs] milliseconds until [isReady] is true.
     */
    protected open fun tryAggregateAndDispatch() {
        if (isReady()) {
            aggregateAndDispatch()
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                isWaiting = true
                waitForReady()
                aggregateAndDispatch()
                isWaiting = false
            }
        }
    }

    /**
     * Method dispatching buffered events after necessary information is available.
     */
    protected fun aggregateAndDispatch() {
        // An empty buffer emits nothing, so subscribers never receive an aggregate of zero events.
        if (mPreparedEventList.size == 0) return

        val aggregation: AggregateType = aggregate(mPreparedEventList)
        // Cleared only after aggregate returns, because the live queue itself is passed to
        // aggregate.
        mPreparedEventList.clear()

        setValue(aggregation)
    }

    /**
     * Creates a value representing the contents of [eventList]
     */
    protected abstract fun aggregate(eventList: Collection<EventType>): AggregateType

    /**
     * Criteria when to consider the necessary information available for [aggregate] to be called
     */
    protected abstract fun isReady(): Boolean

    /**
     * Suspends the current coroutine until [isReady] reports true
     */
    protected suspend fun waitForReady() {
        // Polls every mDelayMs (200 ms by default) with no timeout, so this suspends for as long
        // as isReady stays false.
        while (!isReady()) delay(mDelayMs)
    }
}
