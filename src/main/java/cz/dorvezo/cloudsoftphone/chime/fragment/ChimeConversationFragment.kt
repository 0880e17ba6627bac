package cz.dorvezo.cloudsoftphone.chime.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import cz.dorvezo.cloudsoftphone.chime.controller.MeetingController
import cz.dorvezo.cloudsoftphone.chime.data.ChimeChatMessage
import cz.dorvezo.cloudsoftphone.chime.data.StatusInfo
import cz.dorvezo.cloudsoftphone.chime.handler.ChimeMeetingHandler
import cz.dorvezo.cloudsoftphone.chime.handler.GetMessagesCallback
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeConversationFragmentViewMvx
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeConversationFragmentViewMvxImpl
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.util.ToastUtil

/**
 * The chat of the running meeting, in a bottom sheet. It shows the messages held by the meeting's
 * chat storage together with older ones loaded page by page from the service, sends new messages
 * through the meeting controller and keeps everything marked read while it is shown.
 * The meeting id comes from the "meeting_id" argument.
 */
class ChimeConversationFragment : BottomSheetDialogFragment(), ChimeConversationFragmentViewMvx.Listener {

    private val meetingController = MeetingController.instance
    private lateinit var viewMvx: ChimeConversationFragmentViewMvx
    private var meetingId: Long = 0L

    /** Messages loaded from the service, older than or equal to what the storage holds. */
    private val history = mutableListOf<ChimeChatMessage>()
    private var liveMessages: List<ChimeChatMessage> = emptyList()

    /** Start of the next older page; empty when the oldest page has been loaded. */
    private var pageStart = ""
    private var nextPageAvailable = true
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        meetingId = arguments?.getLong(ARG_MEETING_ID) ?: 0L
        setStyle(STYLE_NORMAL, R.style.ChimeBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewMvx = ChimeConversationFragmentViewMvxImpl(inflater, container, ::getAttendeeName, nextPageAvailable)
        viewMvx.registerListener(this)
        val chatStorage = meetingController.chimeChatStorage
        chatStorage.messages.observe(viewLifecycleOwner) { messages ->
            liveMessages = messages
            // Everything arriving while the chat is open counts as read.
            chatStorage.markAllRead()
            showMessages(0)
        }
        return viewMvx.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet's layout params exist only once the view sits in the dialog.
        view.post { if (view.parent != null) viewMvx.updateSize() }
        if (history.isEmpty()) {
            loadPage(recent = true)
        }
    }

    private fun getAttendeeName(userId: String): String? =
        meetingController.currentRosterList.firstOrNull { it.userId == userId }?.attendeeName

    private fun loadPage(recent: Boolean) {
        if (loading || !nextPageAvailable) return
        loading = true
        val callback = GetMessagesCallback(
            ::onMessagesPage,
            NOT_BEFORE_ANY,
            recent,
            ::onMessagesError
        )
        ChimeMeetingHandler.getInstance().getMessages(meetingId, NOT_BEFORE_ANY, if (recent) "" else pageStart, callback)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onMessagesPage(messages: Array<ChimeChatMessage>, nextPageStart: String, notBefore: String, recent: Boolean) {
        activity?.runOnUiThread {
            loading = false
            if (recent) {
                history.clear()
            }
            val known = (history.asSequence() + liveMessages.asSequence()).map { it.id }.toHashSet()
            val added = messages.filter { it.id !in known }
            history.addAll(0, added)
            pageStart = nextPageStart
            nextPageAvailable = nextPageStart.isNotEmpty()
            if (view != null) {
                showMessages(if (recent) 0 else added.size)
            }
        }
    }

    private fun onMessagesError(info: StatusInfo) {
        activity?.runOnUiThread {
            loading = false
            // Paging stops after a failure, so the end of the list no longer asks again.
            nextPageAvailable = false
            if (view != null) {
                showMessages(0)
            }
            if (info.message.isNotEmpty()) {
                ToastUtil.longToast(info.message)
            }
        }
    }

    /**
     * Shows the service's older messages followed by the stored ones, each message once, oldest
     * first.
     */
    private fun showMessages(newAddedItemSize: Int) {
        val liveIds = liveMessages.map { it.id }.toHashSet()
        val all = (history.filter { it.id !in liveIds } + liveMessages)
            .sortedBy { it.createdAt.toMilliseconds() }
        viewMvx.updateDataChanged(all, nextPageAvailable, newAddedItemSize)
    }

    override fun onBottomSheetCollapsed() {
        dismiss()
    }

    override fun onMessageInput(text: String) {
        val overlong = text.length - MAX_MESSAGE_LENGTH
        viewMvx.showMessageLengthWarning(overlong)
        viewMvx.enableSendMessageView(text.isNotBlank() && overlong <= 0)
    }

    override fun onSendMessageClicked(message: String) {
        if (message.isBlank() || message.length > MAX_MESSAGE_LENGTH) return
        meetingController.sendChatMessage(message)
    }

    override fun onLoadPreviousPage() {
        loadPage(recent = false)
    }

    companion object {
        private const val ARG_MEETING_ID = "meeting_id"

        /** Longest message the chat sends, in characters. */
        const val MAX_MESSAGE_LENGTH = 1000

        /** Empty bound: the service may return messages of any age. */
        private const val NOT_BEFORE_ANY = ""
    }
}
