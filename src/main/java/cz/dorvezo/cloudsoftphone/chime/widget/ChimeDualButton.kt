/*
 * Lays out two buttons side by side: one shows text from XML attributes, and the other shows a
 * share icon. The textAlignRight attribute, true by default, decides which button gets the text
 * and which gets the icon. The icon button is pinned to the text button's top and bottom edges so
 * both share one height. Colours and text size come from attributes, and white or -1 act as "not
 * set". Clicks on either button go to one optional listener.
 */
package cz.dorvezo.cloudsoftphone.chime.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.RelativeLayout

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.databinding.ChimeDualButtonBinding
import cz.dorvezo.compat.ViewCompat
import cz.dorvezo.gui.softphone.R

class ChimeDualButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private val chimeDualButtonBinding = ChimeDualButtonBinding.inflate(LayoutInflater.from(context), this)

    private var listener: Listener? = null

    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.ChimeDualButton)

        val textAlignRight = attributes.getBoolean(R.styleable.ChimeDualButton_textAlignRight, true)

        // Example: with textAlignRight true, rightButton carries the text and leftButton gets the
        // icon, aligned to rightButton. With false, the roles swap.
        val rightChildId = (if (textAlignRight) chimeDualButtonBinding.rightButton else chimeDualButtonBinding.leftButton).id
        val leftButton = (if (textAlignRight) chimeDualButtonBinding.leftButton else chimeDualButtonBinding.rightButton).apply {
            icon = AndroidUtil.getDrawable(R.drawable.ic_meeting_share)

            // Assumes the child already has RelativeLayout params. They are reassigned afterwards
            // so the new rules take effect.
            val params = layoutParams as LayoutParams
            params.addRule(ALIGN_TOP, rightChildId)
            params.addRule(ALIGN_BOTTOM, rightChildId)
            layoutParams = params
        }

        // Holds the buttonText attribute value, which is used as the label of the text button.
        val buttonTextSize: CharSequence = ViewCompat.getText(context, attributes, R.styleable.ChimeDualButton_buttonText)
        val buttonTextPadding = AndroidUtil.getDimension(R.dimen.chime_meeting_dual_btn_margin)

        (if (textAlignRight) chimeDualButtonBinding.rightButton else chimeDualButtonBinding.leftButton).apply {
            setPadding(buttonTextPadding, buttonTextPadding, buttonTextPadding, buttonTextPadding)
            text = buttonTextSize
        }

        // Because white is the default and updateButtonBackground skips white, an explicit white
        // leaves each button's own tint and stroke unchanged.
        val buttonBackgroundTint = attributes.getColor(R.styleable.ChimeDualButton_buttonBackgroundTint, Color.WHITE)
        val buttonStrokeColor = attributes.getColor(R.styleable.ChimeDualButton_buttonStrokeColor, Color.WHITE)
        updateButtonBackground(buttonBackgroundTint, buttonStrokeColor)

        // getDimension returns pixels, for example an sp value already scaled. Applying it with
        // COMPLEX_UNIT_PX avoids a second scaling, and -1 means the attribute is absent.
        val buttonTextSizePercent = attributes.getDimension(R.styleable.ChimeDualButton_buttonTextSize, -1F)

        if (buttonTextSizePercent != -1F) {
            (if (textAlignRight) chimeDualButtonBinding.rightButton else chimeDualButtonBinding.leftButton)
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSizePercent)
        }

        // Clicks do nothing until a listener is set.
        chimeDualButtonBinding.leftButton.setOnClickListener {
            listener?.onLeftButtonClicked()
        }

        chimeDualButtonBinding.rightButton.setOnClickListener {
            listener?.onRightButtonClicked()
        }

        // Recycled only after every attribute has been read. The click lambdas never touch the
        // attributes.
        attributes.recycle()
    }

    /**
     * Each colour is applied to both buttons together, and only when it is not white.
     */
    private fun updateButtonBackground(bgTintColor: Int, strokeColor: Int) {
        if (bgTintColor != Color.WHITE) {
            val bgTintColorStateList = ColorStateList.valueOf(bgTintColor)

            chimeDualButtonBinding.rightButton.backgroundTintList = bgTintColorStateList
            chimeDualButtonBinding.leftButton.backgroundTintList = bgTintColorStateList
        }

        if (strokeColor != Color.WHITE) {
            val strokeColor = ColorStateList.valueOf(strokeColor)

            chimeDualButtonBinding.rightButton.strokeColor = strokeColor
            chimeDualButtonBinding.leftButton.strokeColor = strokeColor
        }
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and null detaches it.
     */
    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        fun onLeftButtonClicked()

        fun onRightButtonClicked()
    }
}
