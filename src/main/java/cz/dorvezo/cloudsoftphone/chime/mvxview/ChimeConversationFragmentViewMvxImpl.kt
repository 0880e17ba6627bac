/*
 * Builds the chat view shown in a bottom sheet: a message list that pages backwards, a compose
 * field, and send and cancel controls. Each user action becomes a call on every registered
 * listener. The owner pushes new data in through updateDataChanged, which refreshes the adapter,
 * restores the scroll position and ends the pending page load. A global layout listener watches
 * the visible window height and resizes the sheet to fit above the soft keyboard. updateSize must
 * be called once the root is attached inside a CoordinatorLayout, so that the sheet's behavior can
 * be found and its peek height set.
 */
package cz.dorvezo.cloudsoftphone.chime.mvxview

import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.adapter.ChimeBaseAdapter
import cz.dorvezo.cloudsoftphone.chime.adapter.ChimeConversationAdapter
import cz.dorvezo.cloudsoftphone.chime.data.ChimeChatMessage
import cz.dorvezo.cloudsoftphone.chime.utils.ListItemDecoration
import cz.dorvezo.cloudsoftphone.chime.utils.RecyclerViewScrollListener
import cz.dorvezo.cloudsoftphone.chime.utils.getLayoutManager
import cz.dorvezo.cloudsoftphone.databinding.ChimeConversationBinding
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.softphone.R

class ChimeConversationFragmentViewMvxImpl(
    inflater: LayoutInflater,
    container: ViewGroup?,
    getAttendeeName: (String) -> String?,
    nextPageAvailable: Boolean,
) : BaseObservableViewMvx<ChimeConversationFragmentViewMvx.Listener>(),
    ChimeConversationFragmentViewMvx, ChimeBaseAdapter.Listener {
    private val chimeConversationBinding =
        ChimeConversationBinding.inflate(inflater, container, false)
    /**
     * Stays null until updateSize runs, so until then keyboard changes only resize the root view.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private val threshHold =
        AndroidUtil.getDimension(R.dimen.chime_meeting_keyboard_visible_thresh_hold)
    private var oldDifference = -1 // Used to distinguish 0 keyboard visible case
    private var isNextPageAvailable = nextPageAvailable

    init {
        setRootView(chimeConversationBinding.root)

        // Resize the bottom sheet when the soft keyboard appears or hides.
        chimeConversationBinding.root.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            rootView.getWindowVisibleDisplayFrame(rect)
            // Height hidden from the window: a root of 2000 px with a visible frame of 1200 px
            // gives 800, and if that is above threshHold the sheet is sized to 1200.
            val heightDiff =
                chimeConversationBinding.root.rootView.height - rect.height()

            // oldDifference starts at -1, which no real difference equals, so the first layout
            // pass always sizes the view; later passes act only when the difference changes.
            if (heightDiff != oldDifference) {
                if (heightDiff > threshHold) // Keyboard is visible
                {
                    updateViewSize(bottomSheetBehavior, rect.height())
                } else { // Keyboard is not visible
                    updateViewSize(bottomSheetBehavior)
                }
            }
            oldDifference = heightDiff
        }
    }

    private val scrollListener = RecyclerViewScrollListener {
        loadPreviousPage()
    }

    private val conversationAdapter =
        ChimeConversationAdapter(context, getAttendeeName, this)

    /**
     * Must stay below scrollListener and conversationAdapter, because Kotlin runs property
     * initializers and init blocks in declaration order and these fields would still be null here.
     */
    init {
        with(chimeConversationBinding) {
            //Recycler listener
            conversationListView.addOnScrollListener(scrollListener)
            //Recycler configurations
            conversationListView.layoutManager = getLayoutManager(context, LinearLayoutManager.VERTICAL)
            // Stops the list from passing its scrolling to an enclosing nested-scrolling parent.
            conversationListView.isNestedScrollingEnabled = false
            conversationListView.addItemDecoration(
                ListItemDecoration(
                    topMargin = AndroidUtil.getDimension(R.dimen.chime_meeting_chat_message_item_top_margin)
                )
            )
            //Recycler adapter
            conversationListView.adapter = conversationAdapter

            //Configure views
            cancelView.setOnClickListener {
                listeners.forEach { it.onBottomSheetCollapsed() }
            }
            sendMessageView.setOnClickListener { onSendMessageClicked() }
            // Each edit reports the full current text, including the clear done in
            // onSendMessageClicked.
            composeMessageView.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    listeners.forEach { it.onMessageInput(text.toString()) }
                }
                override fun afterTextChanged(s: Editable?) {}
            })
            // Send starts disabled until a listener enables it.
            enableSendMessageView(false)
        }
    }

    override fun updateSize() {
        val view: View = rootView.parent as View
        val param = view.layoutParams as CoordinatorLayout.LayoutParams
        // The cast fails if the parent is not laid out by a CoordinatorLayout; a null behavior is
        // kept, and the safe calls ignore it.
        bottomSheetBehavior = param.behavior as BottomSheetBehavior<View>?
        updateViewSize(bottomSheetBehavior)
        // Dragging is turned off, so the sheet cannot be resized or dismissed by swiping.
        bottomSheetBehavior?.isDraggable = false
    }

    override fun updateDataChanged(
        messages: List<ChimeChatMessage>,
        nextPageAvailable: Boolean,
        newAddedItemSize: Int,
    ) {
        this.isNextPageAvailable = nextPageAvailable
        conversationAdapter.refreshData(messages)
        // The data is refreshed first so that the adapter holds the new items when the posted
        // scroll runs; loading is marked complete last.
        scrollListToPosition(newAddedItemSize)
        scrollListener.loadingComplete()
    }

    override fun isNextPageAvailable(): Boolean {
        return isNextPageAvailable
    }

    override fun enableSendMessageView(enable: Boolean) {
        with(chimeConversationBinding.sendMessageView) {
            isEnabled = enable
            alpha = if (enable) 1.0f else 0.5f
        }
    }

    override fun showMessageLengthWarning(overlong: Int) {
        with(chimeConversationBinding.composeMessageWarningView) {
            // A zero or negative overlong clears the warning text.
            text = if (overlong > 0) AndroidUtil.getResources().getString(
                R.string.chime_chat_message_length_warning,
                overlong
            ) else ""
        }
    }

    private fun updateViewSize(
        bottomSheetBehavior: BottomSheetBehavior<View>?,
        softKeyboardVisibleHeight: Int = 0,
    ) {
        // With the keyboard shown, the sheet fits the visible frame; with it hidden, the sheet
        // takes three quarters of the screen, so 2000 px gives 1500.
        var sheetPeekHeight =
            if (softKeyboardVisibleHeight > 0) softKeyboardVisibleHeight else {
                AndroidUtil.getScreenHeight() * 3 / 4
            }
        bottomSheetBehavior?.peekHeight = sheetPeekHeight
        updateViewSize(sheetPeekHeight)
    }

    private fun updateViewSize(activePeekHeight: Int) {
        val paramsView = rootView.layoutParams
        paramsView.height = activePeekHeight
        rootView.layoutParams = paramsView
    }

    private fun onSendMessageClicked() {
        val message = chimeConversationBinding.composeMessageView.text.toString()
        // The text is read before clearing; clearing fires onTextChanged, so listeners get
        // onMessageInput with empty text before onSendMessageClicked.
        chimeConversationBinding.composeMessageView.text.clear()
        listeners.forEach { it.onSendMessageClicked(message) }
    }

    private fun loadPreviousPage() {
        listeners.forEach { it.onLoadPreviousPage() }
    }

    private fun scrollListToPosition(newAddedItemSize: Int) {
        val layoutManager =
            (chimeConversationBinding.conversationListView.layoutManager as LinearLayoutManager)
        // Adds the count of new items to the last visible position, which is clamped to 0 when
        // nothing is laid out. For example, last visible 9 with 20 new items scrolls to 29,
        // keeping the same message in view when the new items are inserted before it.
        var currentVisible = layoutManager.findLastVisibleItemPosition()
        currentVisible = if (currentVisible < 0) 0 else currentVisible
        val scrollTo = newAddedItemSize + currentVisible
        // Posted so the scroll runs after the list has taken in the refreshed data.
        chimeConversationBinding.conversationListView.post {
            chimeConversationBinding.conversationListView.scrollToPosition(
                scrollTo
            )
        }
    }
}
