/*
 * Customizes how a dial-pad key behaves under accessibility services. When the key gains
 * accessibility focus, the delegate puts its content description on the event, registers itself as
 * the key's click, long-click and hover listener, and relabels or removes the long-click action.
 * Later click and long-click events then produce spoken announcements from the key data returned
 * by getKeyData. The companion's delegate and clearDelegate attach this behaviour to a view and
 * detach it again.
 */
package cz.dorvezo.softphone.keypad

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

abstract class DialPadKeyAccessibilityDelegate :
    AccessibilityDelegateCompat(),
    View.OnHoverListener,
    View.OnClickListener,
    View.OnLongClickListener {
    override fun onInitializeAccessibilityEvent(host: View, event: AccessibilityEvent) {
        super.onInitializeAccessibilityEvent(host, event)
        // Key data is fetched for every event type, including the ones the when below ignores.
        val keyData = getKeyData(host)

        when (event.eventType) {
            AccessibilityEvent.TYPE_VIEW_CLICKED -> {
                sendAnnouncement(host, keyData.keyAnnouncement)
            }

            AccessibilityEvent.TYPE_VIEW_LONG_CLICKED -> {
                // Keys without long-click data stay silent on a long click.
                keyData.longClick?.let { longClick ->
                    sendAnnouncement(host, longClick.announcement)
                }
            }

            AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED -> {
                // Only the focus event carries the description, so the key is described when it is
                // reached rather than when it is pressed.
                event.contentDescription = keyData.contentDescription

                val longClick = keyData.longClick
                with(host) {
                    setOnClickListener(this@DialPadKeyAccessibilityDelegate)
                    setOnLongClickListener(this@DialPadKeyAccessibilityDelegate)
                    setOnHoverListener(this@DialPadKeyAccessibilityDelegate)
                }
                // A null description removes the long-click action from the node, so keys without
                // long-click data offer none.
                ViewCompat.replaceAccessibilityAction(
                    host,
                    AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK,
                    longClick?.description,
                    null,
                )
                // Keeps the view's long-clickable flag in step with the action that was just added
                // or removed.
                host.isLongClickable = (longClick != null)
            }
        }
    }

    override fun onHover(v: View?, event: MotionEvent?): Boolean {
        // Performs a click when hovering ends inside the visible bounds of the view.
        if (event != null && event.action == MotionEvent.ACTION_HOVER_EXIT && v != null) {
            val rect = Rect()
            v.getGlobalVisibleRect(rect)
            // The raw coordinates are screen coordinates, which match the global visible
            // rectangle. A hover that ends outside the key does not click.
            if (rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                v.performClick()
            }
        }

        // Returning false leaves the hover event to the view's normal handling.
        return false
    }

    abstract fun getKeyData(view: View): DialPadKeyData

    private fun sendAnnouncement(view: View, announcement: String) {
        // The announcement text goes into the event's content description rather than its text
        // list.
        val announcementEvent = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT).apply {
            this.contentDescription = announcement
        }
        view.parent.requestSendAccessibilityEvent(view, announcementEvent)
    }

    companion object {
        fun delegate(view: View, delegate: DialPadKeyAccessibilityDelegate) {
            // Any touch listener is cleared before the accessibility delegate takes over.
            view.setOnTouchListener(null)
            ViewCompat.setAccessibilityDelegate(view, delegate)
        }

        fun clearDelegate(view: View) {
            ViewCompat.setAccessibilityDelegate(view, null)
            // Long-clicking is switched back on no matter what the focus handling last set.
            view.isLongClickable = true
            view.setOnClickListener(null)
            view.setOnLongClickListener(null)
            view.setOnHoverListener(null)
        }
    }

    data class LongClickData(
        val announcement: String,
        val description: String,
    )

    data class DialPadKeyData(
        val contentDescription: String,
        val keyAnnouncement: String = contentDescription,
        val longClick: LongClickData? = null,
    )
}
