/*
 * Adds a translucent vertical panel to the given parent when constructed, then rebuilds its
 * contents on each updateOverlays call. Each overlay becomes a bold, full-width title row followed
 * by one white monospace row per content line. Overlays and their lines appear in the order of the
 * lists passed in.
 */
package cz.dorvezo.android.data.screen.debug

import android.graphics.Color
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import cz.dorvezo.android.data.screen.R

public class DebugOverlayView(parent: ViewGroup ) {

    public data class NamedDebugOverlay(val name: String, val content: List<String>)

    private val container: LinearLayout

    init {
        container = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // These margins, and the paddings below, are raw pixel values that are not scaled
                // by screen density, so spacing varies between devices.
                marginStart = 32
                marginEnd = 32
                topMargin = 80
            }
            setBackgroundResource(R.drawable.debug_view_border_outline)
            alpha = 0.6f
            // The panel is not clickable or focusable, so it does not consume taps meant for views
            // beneath it.
            isClickable = false
            isFocusable = false
        }

        parent.addView(container)
    }

    public fun updateOverlays(overlays: List<NamedDebugOverlay>) {
        // Clearing first makes each call fully replace the shown content; an empty list leaves
        // just the empty bordered panel.
        container.removeAllViews()
        fun addRow(text: CharSequence) {
            val item = AppCompatTextView(container.context).apply {
                this.text = text
                typeface = Typeface.MONOSPACE
                setTextColor(Color.WHITE)
                this.textSize = 9f
            }
            container.addView(item, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = 8
                marginEnd = 8
            })
        }
        fun addTitle(text: CharSequence) {
            val title = AppCompatTextView(container.context).apply {
                this.text = text
                typeface = Typeface.MONOSPACE
                setTextColor(Color.WHITE)
                setTypeface(typeface, Typeface.BOLD)
                setBackgroundColor(0xff4fa5d5.toInt())
                textSize = 9f
                setPadding(8, 8, 8, 8)
            }
            container.addView(title, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }

        for(overlay in overlays) {
            // For example, name "gps" with rows "a" and "b" yields a title reading "▼ gps"
            // followed by two rows.
            addTitle("\u25BC ${overlay.name}")
            for (row in overlay.content) {
                addRow(row)
            }
        }
    }
}
