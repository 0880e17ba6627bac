/*
 * A FrameLayout button with an icon and a title that also serves as its own Glide target. Glide
 * stores its request here and asks for a size through getSize. Callbacks wait in sizeCallbacks
 * until the icon has a measured size; onMeasure and getSize both trigger a report. onResource puts
 * the loaded drawable into the icon, and detaching from the window drops any pending size
 * requests.
 */
package cz.dorvezo.softphone.app

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback

import cz.dorvezo.glide.assetext.GlideViewTarget
import cz.dorvezo.gui.softphone.databinding.AccountDetailsImageButtonBinding
import cz.dorvezo.softphone.call.widget.StateListString

/**
 * [AccountDetailsImageButton] is a small FrameLayout showing an icon and a title.
 */
class AccountDetailsImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), GlideViewTarget {

    /**
     * Holds the request Glide attaches to this target, so that clear() in the adapter can reach
     * and cancel it.
     */
    private var glideRequest: Request? = null

    override fun setRequest(request: Request?) {
        glideRequest = request
    }

    override fun getRequest(): Request? = glideRequest

    private val viewBinding: AccountDetailsImageButtonBinding =
        AccountDetailsImageButtonBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Callbacks waiting for the icon's measured size; each one is reported once and then removed.
     */
    private val sizeCallbacks: MutableSet<SizeReadyCallback> = mutableSetOf()

    //region Setters

    /**
     * Set the image drawable for the ImageView.
     */
    fun setImageDrawable(drawable: Drawable?) {
        viewBinding.accountButtonIcon.setImageDrawable(drawable)
    }

    fun setContentDescription(description: String) {
        viewBinding.accountButtonIcon.contentDescription = description
    }

    /**
     * Set the StateListString directly for the button title.
     */
    fun setTitle(title: StateListString) {
        viewBinding.accountButtonTitle.setText(title)
    }

    /**
     * Set the visibility of the ImageView.
     */
    fun showIcon(show: Boolean) {
        viewBinding.accountButtonIcon.visibility = if (show) View.VISIBLE else View.GONE
    }

    //endregion

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        reportImageSizeIfReady()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // A disabled button is dimmed to 30% opacity rather than hidden.
        viewBinding.root.alpha = if (enabled) 1.0f else 0.3f
    }

    override fun setBackground(background: Drawable?) {
        // Applies the background to the icon only, not to the whole frame.
        viewBinding.accountButtonIcon.background = background
    }

    /**
     * Set the image drawable for the ImageView.
     */
    override fun onResource(resource: Drawable?) {
        setImageDrawable(resource)
    }

    /**
     * Set the image callback to be invoked when the ImageView has been measured
     */
    override fun getSize(cb: SizeReadyCallback) {
        // If the icon is already measured, the callback is answered right away; otherwise it waits
        // for the next onMeasure.
        sizeCallbacks.add(cb)
        reportImageSizeIfReady()
    }

    override fun removeCallback(cb: SizeReadyCallback) {
        sizeCallbacks.remove(cb)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pending callbacks are dropped, so a load started before detaching never receives a size.
        sizeCallbacks.clear()
    }

    private fun reportImageSizeIfReady() {
        val measuredHeight: Int = viewBinding.accountButtonIcon.measuredHeight
        val measuredWidth: Int = viewBinding.accountButtonIcon.measuredWidth
        // Both sizes are 0 before the first layout, so nothing is reported yet. After a measure of
        // 48 by 48, every waiting callback gets onSizeReady(48, 48).
        if (measuredHeight > 0 && measuredWidth > 0) {
            // post delivers each callback after the current measure pass, and clearing the set
            // prevents a second report to the same callback.
            sizeCallbacks.forEach { callback -> post { callback.onSizeReady(measuredWidth, measuredHeight) } }
            sizeCallbacks.clear()
        }
    }
}
