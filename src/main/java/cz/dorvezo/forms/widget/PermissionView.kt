/*
 * Shows one permission as a horizontal row: a title that takes the free width and a switch at the
 * end. The switch only displays state, which the owner sets through isGranted; the user cannot
 * flip it. A tap on the row calls the request listener, but only while the switch is off. The
 * title can also come from an android:title resource in XML.
 */
package cz.dorvezo.forms.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import cz.dorvezo.util.Units

/**
 * One row of the permission form: the permission's title and a switch showing whether it is
 * granted. Tapping the row while not granted calls the request listener.
 */
class PermissionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val stateView = SwitchCompat(context).apply {
        // Not clickable or focusable, so taps reach the row and the user cannot toggle the switch
        // directly.
        isClickable = false
        isFocusable = false
    }
    private var onRequest: (() -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = Units.dp(16f)
        setPadding(padding, padding, padding, padding)
        // Zero width with weight 1 lets the title take the remaining space, while the switch keeps
        // its natural size.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(stateView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        setOnClickListener {
            // Once granted, or with no listener set, a tap does nothing.
            if (!stateView.isChecked) onRequest?.invoke()
        }
        // Only a resource reference is read; a literal title string or a missing attribute gives
        // 0, and the title is left unset.
        attrs?.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "title", 0)?.takeIf { it != 0 }
            ?.let { title = context.getText(it) }
    }

    var title: CharSequence?
        get() = titleView.text
        set(value) {
            titleView.text = value
        }

    var isGranted: Boolean
        get() = stateView.isChecked
        set(value) {
            stateView.isChecked = value
        }

    fun setOnRequestListener(listener: (() -> Unit)?) {
        onRequest = listener
    }
}
