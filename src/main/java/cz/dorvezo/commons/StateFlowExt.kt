package cz.dorvezo.commons

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Runs [action] in a new coroutine scope whenever the state matches [predicate] and cancels it once the
 * state stops matching. With [restartOnStateChange] the action is also restarted on every new matching state.
 */
suspend fun <T> StateFlow<T>.repeatOn(
    predicate: (T) -> Boolean,
    restartOnStateChange: Boolean = false,
    action: CoroutineScope.(T) -> Unit
) {
    // collectLatest cancels the running action whenever a new state arrives. StateFlow never emits
    // an equal value twice in a row, so every distinct state restarts it.
    if(restartOnStateChange) {
        // if the state changes are expected to restart the action, we can handle it easily
        collectLatest { state ->
            if(predicate(state)) coroutineScope { action(state) }
        }
    } else {
        // Only the match result is compared, so moving between matching states keeps the action
        // running. It is cancelled only when the result flips.
        map { it to predicate(it) }
            .distinctUntilChanged { t1, t2 -> t1.second == t2.second }
            .collectLatest { (state, match) ->
                if(match) coroutineScope { action(state) }
            }
    }

}
/**
 * Launch an action on enter to any state that is in [states] and keep it running until a state that is not in [states] is entered.
 */
suspend fun <T: Enum<T>> StateFlow<T>.repeatOnState(
    vararg states: T,
    restartOnStateChange: Boolean = false,
    action: CoroutineScope.(T) -> Unit
) {
    // A set gives each emitted state a single lookup instead of a scan of the vararg array.
    val states = states.toSet()
    repeatOn(
        { states.contains(it) },
        restartOnStateChange,
        action
    )
}
