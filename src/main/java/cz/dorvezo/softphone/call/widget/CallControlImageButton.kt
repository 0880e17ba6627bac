/*
 * Provides a call control view built from an inflated layout with an image and a state-aware
 * label, and it also serves as a Glide view target. Glide stores its request through setRequest
 * and asks for the target size through getSize. The loaded drawable arrives through onResource and
 * goes into the image. Size callbacks wait in a set and are answered after a measure or size
 * change once the image has a nonzero measured size; detaching from the window clears them.
 */
package cz.dorvezo.softphone.call.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.StateSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout

import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback

import cz.dorvezo.glide.assetext.GlideViewTarget
import cz.dorvezo.gui.softphone.databinding.CallControlImageButtonBinding

/**
 * A call control button with an image and a text label under it.
 */
class CallControlImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), GlideViewTarget {

    private var glideRequest: Request? = null

    override fun setRequest(request: Request?) {
        glideRequest = request
    }

    override fun getRequest(): Request? = glideRequest

    /**
     * Holds pending Glide size callbacks. Because it is a set, adding the same callback twice
     * keeps one entry. Reporting does not remove entries, so every later measure or size change
     * reports again until removeCallback or detach.
     */
    private val sizeCallbacks = mutableSetOf<SizeReadyCallback>()
    private val viewBinding = CallControlImageButtonBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    fun setImageDrawable(drawable: Drawable?) {
        viewBinding.actionButton.setImageDrawable(drawable)
    }

    fun setLabel(label: String) {
        // Wraps a plain string as a state list with a single wildcard entry, so the same label
        // shows in every drawable state.
        viewBinding.actionTitle.setText(StateListString(mapOf(StateSet.WILD_CARD to label)))
    }

    fun setLabel(label: StateListString) {
        viewBinding.actionTitle.setText(label)
    }

    fun setContentDescription(description: String) {
        viewBinding.actionButton.contentDescription = description
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        reportImageSizeIfReady()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        reportImageSizeIfReady()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Dims a disabled button to 30% opacity on the inflated root, in addition to the
        // superclass disabling the view.
        viewBinding.root.alpha = if (enabled) 1f else 0.3f
    }

    override fun setBackground(background: Drawable?) {
        // Puts the background on the inflated root instead of on this FrameLayout itself.
        viewBinding.root.background = background
    }

    override fun onResource(drawable: Drawable?) {
        setImageDrawable(drawable)
    }

    override fun getSize(cb: SizeReadyCallback) {
        sizeCallbacks.add(cb)

        // trigger a layout pass so that the size gets reported once the image is measured
        requestLayout()
    }

    override fun removeCallback(cb: SizeReadyCallback) {
        sizeCallbacks.remove(cb)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {

        // Forward the event to the image and the label as well
        viewBinding.actionButton.dispatchTouchEvent(ev)
        // The return value still comes from the superclass, so this view does not take the gesture
        // away from its children.
        viewBinding.actionTitle.dispatchTouchEvent(ev)

        return super.onInterceptTouchEvent(ev)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // drop all pending size callbacks
        sizeCallbacks.clear()
    }

    private fun reportImageSizeIfReady() {
        val imageHeight = viewBinding.actionButton.measuredHeight
        val imageWidth = viewBinding.actionButton.measuredWidth
        if (imageHeight > 0 && imageWidth > 0) {
            // report asynchronously via the view's message queue
            sizeCallbacks.forEach { post { it.onSizeReady(imageWidth, imageHeight) } }
        }
    }
}
