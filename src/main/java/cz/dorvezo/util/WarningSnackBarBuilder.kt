/*
 * Builds a Material Snackbar whose default content is replaced by a custom rounded warning card
 * holding an optional message, a row of outlined action buttons and an optional top-end close
 * button. The with* methods only record settings in the builder's fields. Nothing is created until
 * build(), which reads all of them to assemble the views and register callbacks. Because the
 * settings are kept, each further build() call produces a new, separate Snackbar with the same
 * content.
 */
package cz.dorvezo.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources

import com.google.android.material.R as MaterialR
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.snackbar.Snackbar

import cz.dorvezo.gui.R
import cz.dorvezo.gui.R.color.warning_snackbar

class WarningSnackBarBuilder(
    private val parent: View,
) {

    /**
     * Wraps the parent's context in a MaterialComponents theme so the Material button widgets
     * created below can be built even if the host theme is different.
     */
    private val context = ContextThemeWrapper(parent.context, MaterialR.style.Theme_MaterialComponents_Light)

    private var message: String? = null
    private val actions = mutableListOf<SnackAction>()
    private var showCloseButton: Boolean = false
    private val callbacks = mutableSetOf<Snackbar.Callback>()

    fun withMessage(message: String) = apply { this.message = message }

    fun withMessage(@StringRes message: Int) = apply { this.message = context.getString(message) }

    fun withAction(
        @StringRes label: Int,
        @DrawableRes icon: Int? = null,
        onClick: Runnable
    ) = apply {
        // The label is always non-null here, even though SnackAction allows null; the icon stays
        // null unless one is given.
        actions.add(SnackAction(label, icon, onClick))
    }


    fun withCloseButton() = apply { showCloseButton = true }

    /**
     * Register [Snackbar.Callback] listener.
     */
    fun withCallback(callback: Snackbar.Callback) = apply { callbacks.add(callback) }

    /**
     * The order matters: the default Snackbar views are cleared first, then the message and
     * actions go into the vertical content view, and the close button is layered on top of it in
     * the card.
     */
    fun build(): Snackbar {

        // The text is empty because the default views are removed below; LENGTH_INDEFINITE keeps
        // the bar up until an action, the close button or other code dismisses it.
        val bar = Snackbar.make(parent, "", Snackbar.LENGTH_INDEFINITE)

        // Change background of snack bar to make its content transparent
        @Suppress("LocalVariableName")
        val _barLayout = bar.view as ViewGroup
        val quarterPadding = Units.dp(8f)
        _barLayout.setPadding(quarterPadding, 0, quarterPadding, 0)
        _barLayout.setBackgroundColor(Color.TRANSPARENT)
        // Removes the Snackbar's own text and action views so only the custom card built below is
        // shown.
        _barLayout.removeAllViews()

        // Add custom content to snackbar
        val snackbarBackground = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(context.getColor(warning_snackbar))
            cornerRadius = Units.dp(12f).toFloat()
        }

        val barContent = FrameLayout(context).apply {
            background = snackbarBackground
            clipToOutline = true
        }

        val contentView = createContentView()

        message?.let { contentView.addView(createMessageView(it)) }

        applyActions(bar, contentView)

        barContent.addView(contentView)

        // The 56dp square is pinned to the top-end corner over the content view, which reserves
        // extra top padding in createContentView for it.
        if (showCloseButton) {
            val closeBtnSize = Units.dp(56f)
            barContent.addView(
                createCloseButton(bar),
                FrameLayout.LayoutParams(
                    closeBtnSize, closeBtnSize,
                    Gravity.END or Gravity.TOP
                )
            )
        }

        _barLayout.addView(barContent)

        // callbacks is a set, so a callback that is added twice is registered only once.
        callbacks.forEach { bar.addCallback(it) }

        return bar
    }

    fun buildAndShow() = build().also { it.show() }

    /**
     * Converts texts and click listeners into action buttons in Snackbar UI
     */
    private fun applyActions(
        bar: Snackbar,
        contentView: LinearLayout,
    ) {
        // With no actions, no button group is added, so a message-only bar has no button row.
        if (actions.isEmpty()) return

        val btnGroup = MaterialButtonToggleGroup(context)

        // Neither selection rule is enforced, so clicks do not force any toggle state on the
        // buttons.
        btnGroup.isSingleSelection = false
        btnGroup.isSelectionRequired = false

        for (action in actions) {
            // A width of 0 with weight 1 splits the row equally; for example, three actions each
            // get a third of the width.
            btnGroup.addView(
                createMaterialButton(action, bar),
                LinearLayout.LayoutParams(0, MATCH_PARENT, 1f)
            )
        }

        contentView.addView(
            btnGroup, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                topMargin = Units.dp(8f)
            }
        )
    }

    private fun createContentView() = LinearLayout(context).also {
        it.orientation = LinearLayout.VERTICAL
        // The top padding is 36dp instead of 12dp when the close button is shown, so the message
        // starts lower and leaves room for it.
        val closeBtnMargin = if (showCloseButton) Units.dp(36f) else Units.dp(12f)
        it.setPadding(Units.dp(12f), closeBtnMargin, Units.dp(12f), Units.dp(12f))
    }

    private fun createMessageView(message: String) = TextView(context).also {
        it.text = message
        it.setTextColor(it.context.getColor(android.R.color.white))
    }

    private fun createCloseButton(snackBar: Snackbar) = ImageButton(context).also {
        it.setImageResource(R.drawable.ic_close_white)
        it.scaleType = ImageView.ScaleType.CENTER
        it.setBackgroundColor(Color.TRANSPARENT)
        it.setOnClickListener { snackBar.dismiss() }
    }

    private fun createMaterialButton(action: SnackAction, snackbar: Snackbar): MaterialButton {
        val button = MaterialButton(
            context,
            null,
            MaterialR.attr.materialButtonOutlinedStyle
        )

        action.label?.let(button::setText)
        button.setTextColor(Color.WHITE)
        button.strokeColor = ColorStateList.valueOf(Color.WHITE)
        button.isAllCaps = false

        // The wrapping settings are applied only once the button is attached to a window; a label
        // can then wrap onto two lines and is ellipsized at the end after that.
        button.addOnAttachStateChangeListener(object :
            View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                button.isSingleLine = false
                button.maxLines = 2
                button.ellipsize = TextUtils.TruncateAt.END
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })

        // Both minimums are cleared so the equal weighted widths, not the style's minimum width,
        // decide the button size.
        button.minimumWidth = 0
        button.minWidth = 0

        action.icon?.let {
            button.icon = AppCompatResources.getDrawable(button.context, it)
            button.iconTint = ColorStateList.valueOf(Color.WHITE)
            button.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
        }

        // The action runs first, and then the bar is dismissed, so every action click also closes
        // the Snackbar.
        button.setOnClickListener {
            action.onClick.run()
            snackbar.dismiss()
        }
        return button
    }

    private data class SnackAction(
        @StringRes val label: Int?,
        @DrawableRes val icon: Int?,
        val onClick: Runnable,
    )
}
