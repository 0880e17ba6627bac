/*
 * Inflates a file-chooser option layout into this vertical LinearLayout, pads it equally on all
 * four sides, and lets callers set its label and icon from resource IDs.
 */
package cz.dorvezo.util.file_chooser

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import cz.dorvezo.gui.databinding.FileChooserOptionBinding
import cz.dorvezo.util.Units

class FileChooserOptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) :
    LinearLayout(context, attrs, defStyle) {
    private val viewBinding = FileChooserOptionBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
        // Zero width with weight 1 makes the binding root take its width from its weight share
        // inside a LinearLayout parent, not from its content.
        viewBinding.root.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f)
        val p = Units.dp(24.0f)
        setPadding(p, p, p, p)
    }

    fun setText(@StringRes textRes: Int) {
        viewBinding.fileChooserOptionText.text = context.getString(textRes)
    }

    fun setIcon(@DrawableRes drawable: Int) {
        viewBinding.fileChooserOptionIcon.setImageResource(drawable)
    }
}
