package cz.dorvezo.cloudsoftphone.chime.mvxview

import cz.dorvezo.cloudsoftphone.chime.data.ChimeChatMessage
import cz.dorvezo.common.viewmvx.ObservableViewMvx

/**
 * The meeting chat panel: the message list, the compose field and its send button.
 */
interface ChimeConversationFragmentViewMvx : ObservableViewMvx<ChimeConversationFragmentViewMvx.Listener> {
    /**
     * Sizes the panel to its bottom sheet; call once the view is attached to the sheet.
     */
    fun updateSize()

    /**
     * Shows messages. newAddedItemSize is how many of them are new, so the list can keep its place.
     */
    fun updateDataChanged(messages: List<ChimeChatMessage>, nextPageAvailable: Boolean, newAddedItemSize: Int)

    fun enableSendMessageView(enable: Boolean)

    /**
     * overlong is how many characters the typed message has over the limit; 0 or less clears the
     * warning.
     */
    fun showMessageLengthWarning(overlong: Int)

    interface Listener {
        fun onBottomSheetCollapsed()
        fun onMessageInput(text: String)
        fun onSendMessageClicked(message: String)
        fun onLoadPreviousPage()
    }
}
