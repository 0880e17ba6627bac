/*
 * Draws a text label whose container is rotated diagonally, with the text turned upright inside
 * it. Only the container's rotation depends on the chosen gravity: Start is -135 degrees and End
 * is 135 degrees. The inner text is always turned 180 degrees. Start gravity is applied as soon as
 * the view is constructed.
 */
package cz.dorvezo.cloudsoftphone.chime.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import cz.dorvezo.cloudsoftphone.databinding.AppLabelViewLayoutBinding

class AppLabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
    enum class LabelGravity { Start, End }

    private val viewBinding = AppLabelViewLayoutBinding.inflate(LayoutInflater.from(context), this)

    init {
        // Applied at construction, so a label that never calls setLabelGravity still gets the
        // Start rotations rather than none.
        setLabelGravity(LabelGravity.Start) // default value
    }

    /**
     * Set the text on the label.
     */
    fun setLabelText(text: String) {
        viewBinding.labelText.text = text
    }

    /**
     * Set the label gravity.
     */
    fun setLabelGravity(gravity: LabelGravity) {
        // Both branches rotate the text by 180 degrees, so switching gravity changes only the
        // container angle.
        when (gravity) {
            LabelGravity.Start -> {
                viewBinding.labelLayout.rotation = -135F
                viewBinding.labelText.rotation = 180F
            }

            LabelGravity.End -> {
                viewBinding.labelLayout.rotation = 135F
                viewBinding.labelText.rotation = 180F
            }
        }
    }
}
