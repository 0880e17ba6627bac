/*
 * Wraps an inflated edit field and an optional leading icon in a rounded, tintable layout
 * configured from ChimeEditText XML attributes, and reports taps and text changes through a
 * Listener. When the view is disabled, focus on the field is switched off and, unless the icon is
 * clickable, the layout swallows child touches so a tap anywhere reaches onTextClicked. Every text
 * change runs through formatText first, which reapplies the optional formatter and moves the
 * cursor. It is guarded by isFormatting so its own setText does not recurse, and the listener then
 * receives the formatted text.
 */
package cz.dorvezo.cloudsoftphone.chime.widget

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import cz.dorvezo.cloudsoftphone.databinding.ChimeEditViewBinding
import cz.dorvezo.compat.ViewCompat
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.internal.util.TextChangedListener

class ChimeEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    /**
     * Inflating with this as parent adds the layout to this view at once, so the binding's
     * children exist before init reads the attributes.
     */
    private val chimeEditViewBinding = ChimeEditViewBinding.inflate(LayoutInflater.from(context), this)

    private var listener: Listener? = null
    /**
     * Read by onInterceptTouchEvent; set only in init, for a disabled field without a clickable
     * icon.
     */
    private var disableChildrenTouchEvents = false
    private var textFormatter: ((text: String) -> String)? = null
    /**
     * Result of the previous formatText pass; its space-free form is compared with the new text to
     * detect an edit that only removed a space.
     */
    private var lastFormattedText: String? = null
    /**
     * True while formatText rewrites the field, so the nested text-change callback caused by its
     * own setText is ignored.
     */
    private var isFormatting = false

    init {
        // Recycled at the end of init, so every attribute read must happen before that call.
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ChimeEditText)

        /* Edit View */
        chimeEditViewBinding.editText.hint = ViewCompat.getText(context, styledAttributes, R.styleable.ChimeEditText_textHint)
        chimeEditViewBinding.editText.setHintTextColor(styledAttributes.getColor(R.styleable.ChimeEditText_textHintColor,
            context.getColor(R.color.white_color)))
        chimeEditViewBinding.editText.setTextColor(styledAttributes.getColor(R.styleable.ChimeEditText_textNormalColor,
            context.getColor(R.color.white_color)))

        val isViewEnabled = styledAttributes.getBoolean(R.styleable.ChimeEditText_isViewEnabled, true)
        val isIconClickable = styledAttributes.getBoolean(R.styleable.ChimeEditText_isIconClickable, false)
        val isSingleLine = styledAttributes.getBoolean(R.styleable.ChimeEditText_isSingleLine, false)

        background = ResourcesCompat.getDrawable(context.resources, R.drawable.chime_edit_text_bg, null)

        /* Left/Start View */
        val iconDrawable = styledAttributes.getDrawable(R.styleable.ChimeEditText_iconDrawable)
        if (iconDrawable != null) {
            chimeEditViewBinding.iconView.visibility = VISIBLE

            /* Icon layout Tint */
            val viewIconTint = styledAttributes.getColor(R.styleable.ChimeEditText_viewIconTint, -1)
            // -1 serves as the not-set default here, so the icon keeps its own colours unless a
            // tint attribute is given.
            if (viewIconTint != -1) {
                DrawableCompat.setTint(iconDrawable, viewIconTint)
            }

            chimeEditViewBinding.iconView.setImageDrawable(iconDrawable)

            // Icon clicks are wired only inside the drawable branch, so the clickable flag has no
            // effect when no icon drawable is given.
            if (isIconClickable) {
                chimeEditViewBinding.iconView.setOnClickListener {
                    listener?.onTextClicked(this)
                }
            }
        }

        val viewBgTint = styledAttributes.getColor(R.styleable.ChimeEditText_viewBgTint, -1)
        if (viewBgTint != -1) setBackgroundTint(viewBgTint)

        /* Set enable or disable edit view */
        if (!isViewEnabled) {
            /* Handle touch events */
            if (!isIconClickable) {
                // Without a clickable icon the whole layout becomes the tap target: intercepting
                // child touches stops the field and icon from consuming them.
                disableChildrenTouchEvents = true
                setOnClickListener { listener?.onTextClicked(this) }
            }

            /* Handle edit view events */
            chimeEditViewBinding.editText.isFocusable = false
            chimeEditViewBinding.editText.isFocusableInTouchMode = false
            chimeEditViewBinding.editText.isCursorVisible = false
        } else {
            /* Report the text when the edit view loses focus */
            chimeEditViewBinding.editText.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) listener?.onChange(this, chimeEditViewBinding.editText.text.toString())
            }

            /* Handle edit view events */
            chimeEditViewBinding.editText.isFocusable = true
            chimeEditViewBinding.editText.isFocusableInTouchMode = true
            chimeEditViewBinding.editText.isCursorVisible = true
        }

        if(isSingleLine) {
            chimeEditViewBinding.editText.maxLines = 1
            // Single-line mode replaces the input type from XML; a later setInputType call
            // overrides it again.
            chimeEditViewBinding.editText.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }

        /* Handle text change event */
        addEditTextChangedListener()

        styledAttributes.recycle()
    }

    private fun addEditTextChangedListener() {
        // Formatting runs before the listener, so onChange receives the formatted text rather than
        // the raw keystroke result.
        chimeEditViewBinding.editText.addTextChangedListener(TextChangedListener { text ->
            if (!isFormatting) {
                formatText(text)
                listener?.onChange(this, chimeEditViewBinding.editText.text.toString())
            }
        })
    }

    /**
     * Does nothing without a formatter. Example with a formatter grouping digits in threes: the
     * field shows '123 456', and backspace just after the space leaves '123456' with the cursor at
     * 3. The space-free text matches the last result, so the digit before the cursor is also
     * dropped, giving '12456' and cursor 2. That formats to '124 56' with the cursor kept at 2.
     */
    private fun formatText(userText: String) {
        if (textFormatter != null) {
            try {
                isFormatting = true

                val lastIndex = chimeEditViewBinding.editText.selectionStart
                var newIndex = lastIndex
                val oldLen = lastFormattedText?.length ?: 0
                val strBuilder = StringBuilder()
                val lastFormattedWithoutSpace = lastFormattedText?.replace(" ", "")
                val userTextWithoutSpace = userText.replace(" ", "")
                // Identical space-free text means the edit only deleted a formatter-inserted
                // space, so the character before the cursor is removed instead; lastIndex > 0
                // keeps substring(0, lastIndex - 1) in range.
                if (lastIndex > 0 && lastFormattedWithoutSpace == userTextWithoutSpace) {
                    // when we press delete
                    //1. text before cursor position
                    val beforeIndex = userText.substring(0, lastIndex - 1)
                    strBuilder.append(beforeIndex)
                    //2. text after cursor position
                    val afterIndex = userText.substring(lastIndex, userText.length)
                    strBuilder.append(afterIndex)
                    // manually remove the character from the new index and set the index
                    newIndex -= 1
                } else {
                    // otherwise the user text is taken as it is
                    strBuilder.append(userText)
                }
                var formattedPhone = strBuilder.toString()
                // The formatter always receives input with every space removed, so it alone
                // decides where spaces go.
                formattedPhone = textFormatter!!(formattedPhone.replace(" ", ""))

                chimeEditViewBinding.editText.setText(formattedPhone)

                // if old text is empty and characters are getting added
                if (oldLen <= 0 && formattedPhone.length > userText.length) {
                    newIndex = formattedPhone.length
                }
                // if old text is assigned and the cursor lies within the new text
                else if (lastFormattedText != null && newIndex <= formattedPhone.length) {
                    val textEquality = userText.replace(" ", "") == formattedPhone.replace(" ", "")
                    // The cursor was at the end of the typed text, so it stays at the end of the
                    // formatted text.
                    if (newIndex == userText.length)
                        newIndex = formattedPhone.length
                    // have to readjust cursorposition in cases where formated text adds some text automatically
                    else if (newIndex < formattedPhone.length && formattedPhone[newIndex] == ' ') {
                        newIndex += 1
                    }
                    // formatting only moved spaces: shift the cursor by the length difference
                    else if (textEquality && newIndex > 0 && formattedPhone[newIndex - 1] == ' ') {
                        newIndex += formattedPhone.length - userText.length
                    }
                }
                // might happen if text is deleted from anywhere and not the end, just leave it as it is.
                if (newIndex > formattedPhone.length) {
                    newIndex = formattedPhone.length
                }
                newIndex = if (newIndex < 0) 0 else newIndex
                chimeEditViewBinding.editText.setSelection(newIndex)
                lastFormattedText = formattedPhone
            } finally {
                isFormatting = false
            }
        }
    }

    /**
     * Returning true routes every touch to this layout instead of its children; false keeps normal
     * dispatch.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return disableChildrenTouchEvents
    }

    fun setInputType(type: Int) {
        chimeEditViewBinding.editText.inputType = type
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setFormatter(formatter: ((text: String) -> String)) {
        this.textFormatter = formatter
    }

    /**
     * Tints the background drawable set in init; init also calls it for the viewBgTint attribute.
     */
    fun setBackgroundTint(bgColor: Int) {
        background.let { DrawableCompat.setTint(it, bgColor) }
    }

    fun getText(): String {
        return chimeEditViewBinding.editText.text.toString()
    }

    /**
     * Goes through the text-change listener, so the text is formatted and onChange fires just as
     * for typed input.
     */
    fun setText(text: String?) {
        chimeEditViewBinding.editText.setText(text)
    }

    fun setHint(text: String?) {
        chimeEditViewBinding.editText.hint = text
    }

    /**
     * Clearing also triggers the text-change listener, so formatting and onChange run for the
     * empty text.
     */
    fun clear() {
        chimeEditViewBinding.editText.text.clear()
    }

    fun clearViewFocus() {
        chimeEditViewBinding.editText.clearFocus()
    }

    fun hasViewFocus(): Boolean {
        return chimeEditViewBinding.editText.hasFocus()
    }

    override fun setTextAlignment(textAlignment: Int) {
        chimeEditViewBinding.editText.textAlignment = textAlignment
    }

    /**
     * Appends a length filter to the existing filters instead of replacing them, so each call adds
     * one more filter.
     */
    fun setMaxLength(maxLength: Int) {
        val filterArray = chimeEditViewBinding.editText.filters
        val newFilterArray = arrayOf(InputFilter.LengthFilter(maxLength))
        chimeEditViewBinding.editText.filters = filterArray.plus(newFilterArray)
    }

    fun showIconView(isShown: Boolean) {
        chimeEditViewBinding.iconView.visibility = if(isShown) View.VISIBLE else View.GONE
    }

    /**
     * Both methods have empty defaults, so implementers override only what they need. For an
     * enabled field, onChange fires on every text change and again when the field loses focus.
     */
    interface Listener {
        fun onTextClicked(editText: ChimeEditText) {}
        fun onChange(editText: ChimeEditText, text: String) {}
    }
}
