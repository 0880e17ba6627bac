/*
 * Tracks which messages are selected while an appcompat action mode is open, and keeps the action
 * bar title and menu in step with that selection. show() starts the mode through menuInterface,
 * and the framework then calls onCreateActionMode, which inflates the menu and lets the back
 * gesture finish the mode. selectMessage adds or removes a message by event id, but only while a
 * mode exists, and removing the last one finishes the mode. onDestroyActionMode clears the
 * selection and turns off back handling, and every change also fires onUpdateCallback.
 */
package cz.dorvezo.softphone.message

import android.view.Menu
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.appcompat.view.ActionMode
import cz.dorvezo.android.data.screen.backgesture.getLifecycleAwareOnBackPressDispatcher
import cz.dorvezo.android.data.screen.backgesture.onBackPressed
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.event.MessageEvent
import cz.dorvezo.softphone.message.mvxview.MessageDetailMvx

class MessagesSelectionMode(
    private val menuInterface: MessageDetailMvx.ConversationActionMenu,
    private val onUpdateCallback: () -> Unit
) : ActionMode.Callback {
    private var mode: ActionMode? = null
    /**
     * Insertion order means the lists handed to menuInterface follow the order of selection, and
     * keying by event id lets a second call with the same id deselect the message.
     */
    private val selectedMessages: MutableMap<Long, MessageEvent> = LinkedHashMap<Long, MessageEvent>()
    private val onBackPressedCallback: OnBackPressedCallback =
        onBackPressed(false) { dismiss() }

    /**
     * menuInterface must also be an OnBackPressedDispatcherOwner, or this cast throws during
     * construction.
     */
    init {
        (menuInterface as OnBackPressedDispatcherOwner).getLifecycleAwareOnBackPressDispatcher()
            .addCallback(onBackPressedCallback)
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.messages_selection_actions_menu, menu)
        // The map is empty at this point, because onDestroyActionMode cleared it and selectMessage
        // does nothing while no mode exists.
        menuInterface.onUpdateActionMenu(menu, ArrayList<MessageEvent>(selectedMessages.values))
        onBackPressedCallback.isEnabled = true
        onUpdateCallback()
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return true
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        // A true result means the action is done and selection ends, and the click counts as
        // consumed either way.
        if (menuInterface.onActionMenuItemClick(item.getItemId(), ArrayList<MessageEvent>(selectedMessages.values))) {
            dismiss()
        }
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        // Clearing mode makes isShown() false and turns later selectMessage calls into no-ops
        // until show() runs again.
        this.mode = null
        selectedMessages.clear()
        onBackPressedCallback.isEnabled = false
        onUpdateCallback()
    }

    fun show() {
        if (!isShown()) {
            mode = menuInterface.startSupportActionMode(this)
        }
    }

    fun isShown(): Boolean {
        return mode != null
    }

    /**
     * Does nothing when no mode is open, and finish() leads to onDestroyActionMode, which does the
     * cleanup.
     */
    fun dismiss() = mode?.finish()

    fun selectMessage(event: MessageEvent) {
        val mode = this.mode ?: return
        if (selectedMessages.containsKey(event.getEventId())) {
            selectedMessages.remove(event.getEventId())
        } else {
            selectedMessages[event.getEventId()] = event
        }
        // Deselecting the last message ends selection mode.
        if (selectedMessages.isEmpty()) {
            dismiss()
            return
        }
        // The title is the count of selected messages, so with three selected it reads "3".
        mode.setTitle(selectedMessages.size.toString())
        menuInterface.onUpdateActionMenu(mode.menu, ArrayList<MessageEvent>(selectedMessages.values))
        onUpdateCallback()
    }

    /**
     * Returns a copy, so callers cannot change the selection without going through selectMessage.
     */
    fun getSelectedMessages(): Map<Long, MessageEvent> = LinkedHashMap(selectedMessages)
}
