package cz.dorvezo.android.data.screen.ui

import android.view.View
import android.view.ViewGroup.LayoutParams
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

interface ContentViewOwner {
    /**
     * Returns null if there is no content that was set by either setContentView method.
     */
    val contentView: View?

    fun <T : View?> findViewById(@IdRes id: Int): T?

    /** Whether the content is considered to be sensitive user data. */
    fun isContentSensitive(): Boolean

    /** Marks the content as sensitive user data or not. */
    fun setContentSensitive(isSensitive: Boolean)

    /**
     * Each overload replaces the current content view, which must not already have a parent.
     */
    fun setContentView(@LayoutRes layoutResID: Int)

    fun setContentView(view: View)

    fun setContentView(view: View, params: LayoutParams)
}
