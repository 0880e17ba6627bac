/*
 * Stores the current content view and its params. Every setContentView overload ends in the
 * three-argument one, which checks that the view is detached, saves both values and notifies the
 * caller. Id lookups go to the stored view and return null before any view is set. Sensitivity
 * changes reach the callback only when the flag actually flips.
 */
package cz.dorvezo.android.data.screen.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.annotation.LayoutRes

/**
 * Hides the setContentView methods behind a new interface.
 *
 * [onContentViewChanged] is called every time the content view changes.
 */
internal class ContentViewHolder(
    private val layoutInflater: LayoutInflater,
    private val onContentViewChanged: (contentView: View, contentViewParams: LayoutParams) -> Unit,
    private val onContentSensitivityChanged: (Boolean) -> Unit = {}
) : ContentViewOwner {
    override var contentView: View? = null
        private set
    var contentViewParams: LayoutParams? = null
        private set

    private var isContentSensitive = false

    override fun setContentView(@LayoutRes layoutResID: Int) {
        // A null root drops the layout's root params; the next overload substitutes match-parent
        // in both dimensions.
        val view = layoutInflater.inflate(layoutResID, /* root = */ null)
        setContentView(view)
    }

    override fun setContentView(view: View) {
        setContentView(view, /* params = */ LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    override fun setContentView(view: View, params: LayoutParams) {
        // An attached view throws IllegalArgumentException before any field changes.
        require(view.parent == null) { "View $view already has parent" }
        contentView = view
        contentViewParams = params
        onContentViewChanged(/* contentView = */ view, /* contentViewParams = */ params)
    }

    override fun <T : View?> findViewById(id: Int): T? {
        @Suppress("UNCHECKED_CAST")
        return contentView?.findViewById<View>(id) as T?
    }

    override fun setContentSensitive(isSensitive: Boolean) {
        if (isContentSensitive == isSensitive) return
        isContentSensitive = isSensitive
        onContentSensitivityChanged(isSensitive)
    }

    override fun isContentSensitive(): Boolean = isContentSensitive
}
