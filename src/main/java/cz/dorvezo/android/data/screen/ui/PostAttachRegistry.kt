package cz.dorvezo.android.data.screen.ui

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Registry of actions that are run once [performAttach] is called; actions added afterwards run immediately.
 */
class PostAttachRegistry {
    private var isAttached = false
    private val actions = CopyOnWriteArrayList<() -> Unit>()

    fun add(action: () -> Unit) {
        if (isAttached) {
            action()
        } else {
            actions.add(action)
        }
    }

    fun performAttach() {
        // This is set before the queued actions run, so any action added from inside one runs at
        // once and is not cleared unrun.
        isAttached = true
        actions.forEach { it() }
        actions.clear()
    }
}
