/*
 * Shows a string picked from a StateListString by the view's drawable state. setText only stores
 * the list; the visible text changes on the next drawable state change and is empty when no entry
 * matches.
 */
package cz.dorvezo.softphone.call.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class StateListTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(
    context,
    attrs,
    defStyleAttr
) {

    private var stateListText: StateListString = StateListString()

    fun setText(text: StateListString) {
        stateListText = text
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        val text = stateListText.getString(drawableState)
        setText(text ?: "")
    }
}
