/*
 * Builds the call control button items for the call screen. Each public builder pairs a fixed sort
 * key with a FunctionsButtonInfo that has a Normal-state label, icon and content description. Its
 * click callback is bound from whatever listener is set at build time, so setClickListener must
 * run before the items are built. Hold and recording can put a tinted circle under the icon
 * through IconBackground. Custom buttons take keys from KEY_OFFSET upward, above all built-in
 * keys.
 */
package cz.dorvezo.softphone.call.widget

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.assets.ImageAssetDescriptor
import cz.dorvezo.softphone.call.widget.CallControlButtonsAdapter.CallControlButtonItem
import cz.dorvezo.softphone.functions.data.FunctionsButtonInfo
import cz.dorvezo.softphone.functions.data.FunctionsButtonState

public class CallControlButtonsFactory(
    private val context: Context,
    private var clickListener: CallControlsView.CallControlListener? = null
) {

    /**
     * Only affects items built after this call; items already built keep the callback, or the
     * null, captured when they were made.
     */
    public fun setClickListener(clickListener: CallControlsView.CallControlListener?) {
        this.clickListener = clickListener
    }

    /**
     * Keypad is the only built-in builder that passes an enabled flag; the others leave it to
     * CallControlButtonItem's own default.
     */
    public fun keypad(enabled: Boolean = true): CallControlButtonItem = CallControlButtonItem(
        KEY_KEYPAD, FunctionsButtonInfo(
            label = toLabel(R.string.lbl_keypad),
            icon = toIcon(R.drawable.ic_dialpad_48dp),
            contentDescription = toDescription(R.string.lbl_keypad),
            onClick = clickListener?.let { FunctionsButtonInfo.OnClick(it::onKeypadButtonClicked) },
            null
        ), enabled
    )

    /**
     * When onHold is true, a static tinted circle is layered behind the pause icon; otherwise the
     * plain icon is used.
     */
    public fun hold(onHold: Boolean = false): CallControlButtonItem = CallControlButtonItem(
        KEY_HOLD,
        FunctionsButtonInfo(
            label = toLabel(R.string.hold),
            icon = toIcon(R.drawable.ic_pause_48dp, if (onHold) getActiveBackground() else null),
            contentDescription = toDescription(R.string.hold),
            onClick = clickListener?.let { FunctionsButtonInfo.OnClick(it::onHoldClicked) },
            null
        )
    )

    /**
     * An active recording gets the animated background tinted with record_color instead of the
     * default pressed colour.
     */
    public fun recording(active: Boolean = false): CallControlButtonItem = CallControlButtonItem(
        KEY_RECORDING,
        FunctionsButtonInfo(
            label = toLabel(cz.dorvezo.gui.R.string.record),
            icon = toIcon(R.drawable.ic_record_48dp, if (active) getActiveAnimatedBackground(R.color.record_color) else null),
            contentDescription = toDescription(cz.dorvezo.gui.R.string.record),
            onClick = clickListener?.let { FunctionsButtonInfo.OnClick(it::onRecordClicked) },
            null
        )
    )

    public fun transfer(): CallControlButtonItem = CallControlButtonItem(
        KEY_TRANSFER,
        FunctionsButtonInfo(
            label = toLabel(R.string.lbl_transfer),
            icon = toIcon(R.drawable.ic_call_transfer_48dp),
            contentDescription = toDescription(R.string.lbl_transfer),
            onClick = clickListener?.let { FunctionsButtonInfo.OnClick(it::onTransferClicked) },
            null
        )
    )

    public fun addCall(): CallControlButtonItem = CallControlButtonItem(
        KEY_ADD_CALL,
        FunctionsButtonInfo(
            label = toLabel(R.string.lbl_add_call),
            icon = toIcon(R.drawable.ic_add_white_48dp),
            contentDescription = toDescription(R.string.lbl_add_call),
            onClick = clickListener?.let { FunctionsButtonInfo.OnClick(it::onAddCallClicked) },
            null
        )
    )

    public fun join(): CallControlButtonItem = CallControlButtonItem(
        KEY_JOIN,
        FunctionsButtonInfo(
            label = toLabel(R.string.merge),
            icon = toIcon(R.drawable.ic_call_merge_48dp),
            contentDescription = toDescription(R.string.merge),
            onClick = clickListener?.let { FunctionsButtonInfo.OnClick(it::onJoinClicked) },
            null
        )
    )

    public fun split(): CallControlButtonItem = CallControlButtonItem(
        KEY_SPLIT,
        FunctionsButtonInfo(
            label = toLabel(R.string.lbl_split),
            icon = toIcon(R.drawable.ic_call_split_48dp),
            contentDescription = toDescription(R.string.lbl_split),
            onClick = clickListener?.let { FunctionsButtonInfo.OnClick(it::onSplitClicked) },
            null
        )
    )

    /**
     * The content description comes from a different string resource than the visible label.
     */
    public fun attendTransfer(): CallControlButtonItem = CallControlButtonItem(
        KEY_ATTEND_TRANSFER,
        FunctionsButtonInfo(
            label = toLabel(R.string.att_transfer),
            icon = toIcon(R.drawable.ic_call_att_transfer_48dp),
            contentDescription = toDescription(R.string.lbl_att_transfer_cd),
            onClick = clickListener?.let { FunctionsButtonInfo.OnClick(it::onAttTransferClicked) },
            null
        )
    )

    /**
     * The caller picks the sort key; it is not checked against the built-in keys or other custom
     * keys.
     */
    public fun custom(
        sortKey: Int,
        buttonInfo: FunctionsButtonInfo,
        enabled: Boolean = true,
    ): CallControlButtonItem = CallControlButtonItem(
        sortKey, buttonInfo, enabled
    )

    /**
     * Keys follow list order, e.g. three infos get 10, 11 and 12. A list longer than zero never
     * collides with keys 1 to 8.
     */
    public fun custom(infos: List<FunctionsButtonInfo>): List<CallControlButtonItem> {
        return infos.mapIndexed { index, buttonInfo ->
            custom(
                sortKey = KEY_OFFSET + index,
                buttonInfo = buttonInfo
            )
        }
    }

    /**
     * Only the Normal state gets a label, so any other FunctionsButtonState has no entry in the
     * map.
     */
    private fun toLabel(@StringRes nameLabel: Int): Map<FunctionsButtonState, String> =
        mapOf(FunctionsButtonState.Normal to context.getString(nameLabel))

    /**
     * The id joins the resource number with the background's data class text, so active and
     * inactive versions of one icon get different ids; with no background it ends in "null".
     */
    private fun toIcon(
        @DrawableRes iconRes: Int,
        iconBackground: IconBackground? = null
    ): Map<FunctionsButtonState, ImageAssetDescriptor> =
        mapOf(
            FunctionsButtonState.Normal to ImageAssetDescriptor(
                model = ImageAssetDescriptor.Model(
                    id = "$iconRes$iconBackground",
                    resource = iconBackground?.let { iconBackground ->
                        LayerDrawable(
                            arrayOf(
                                iconBackground.drawable,
                                ContextCompat.getDrawable(context, iconRes)!!
                            )
                        )
                    } ?: ContextCompat.getDrawable(context, iconRes)!!
                )
            )
        )

    private fun toDescription(@StringRes description: Int): String = context.getString(description)

    /**
     * Returns a new instance each call, so each built item gets its own drawable.
     */
    private fun getActiveBackground(@ColorRes tint: Int = R.color.call_action_button_circle_pressed_bg): IconBackground =
        IconBackground.ActiveIconBackground(context, tint = tint)

    /**
     * Uses the same default tint as getActiveBackground unless a colour is passed, as recording
     * does.
     */
    private fun getActiveAnimatedBackground(@ColorRes tint: Int = R.color.call_action_button_circle_pressed_bg): IconBackground =
        IconBackground.ActiveIconAnimatedBackground(context, tint = tint)

    /**
     * Each implementation builds its drawable from a resource, a tint colour and the context it
     * was given.
     */
    private sealed interface IconBackground {
        val drawable: Drawable

        data class ActiveIconAnimatedBackground(
            private val context: Context,
            @DrawableRes private val src: Int = R.drawable.call_control_button_active_animated_bg,
            @ColorRes private val tint: Int = R.color.call_action_button_circle_pressed_bg,
        ) : IconBackground {
            /**
             * The drawable is created once per instance on first read, and the animation starts at
             * that moment, not when the item is built.
             */
            override val drawable: Drawable by lazy {
                AnimatedVectorDrawableCompat.create(context, src)!!.apply {
                    this.setTint(
                        ContextCompat.getColor(context, tint)
                    )
                    // SRC_ATOP puts the tint only where the drawable already has pixels, so the
                    // circle keeps its shape.
                    setTintMode(PorterDuff.Mode.SRC_ATOP)
                    start()
                }
            }
        }

        data class ActiveIconBackground(
            private val context: Context,
            @DrawableRes private val src: Int = R.drawable.call_control_button_active_bg,
            @ColorRes private val tint: Int = R.color.call_action_button_circle_pressed_bg,
        ) : IconBackground {
            /**
             * Same lazy, one-time creation as the animated background, but with nothing to start.
             */
            override val drawable: Drawable by lazy {
                ContextCompat.getDrawable(context, src)!!.apply {
                    this.setTint(
                        ContextCompat.getColor(context, tint)
                    )
                    setTintMode(PorterDuff.Mode.SRC_ATOP)
                }
            }
        }
    }

    public companion object {
        // Custom action button keys are derived from their order in the list
        public const val KEY_OFFSET: Int = 10

        // Sort keys of the built-in call control buttons
        public const val KEY_KEYPAD: Int = 1
        public const val KEY_HOLD: Int = 2
        public const val KEY_RECORDING: Int = 3
        public const val KEY_TRANSFER: Int = 4
        public const val KEY_ADD_CALL: Int = 5
        public const val KEY_JOIN: Int = 6
        public const val KEY_SPLIT: Int = 7
        public const val KEY_ATTEND_TRANSFER: Int = 8
    }
}
