/*
 * Places and sizes the status and navigation bar background views from Decor to match the current
 * system-bar insets. updateSystemBarsBackgroundViews reads each bar's insets and hands them to
 * updateSystemBar. That method hides a view with no inset, or docks it to the edge with the
 * largest inset, sizes it to that inset and stretches it along the edge. Each edge helper casts to
 * RelativeLayout.LayoutParams, so the views must sit in a RelativeLayout or the cast throws.
 */
package cz.dorvezo.android.data.screen.decor

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

class SystemBarsController(private val decor: Decor) {

  fun updateSystemBarsBackgroundViews(insets: WindowInsetsCompat) {
    val statusBarBackground = decor.statusBarBackground
    val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
    statusBarBackground.updateSystemBar(statusBarInsets)

    val navigationBarBackground = decor.navigationBarBackground
    val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
    navigationBarBackground.updateSystemBar(navigationBarInsets)
  }

  private fun View.updateSystemBar(insets: Insets) {
    // All four sides are zero, so the bar takes no space and GONE removes the view from layout.
    if (insets == Insets.NONE) {
      visibility = View.GONE
      return
    }
    visibility = View.VISIBLE

    // The bar goes on the side with the largest inset, and ties follow the when order: left,
    // right, top, bottom. For example, insets (left 0, top 48, right 0, bottom 0) match top, while
    // four equal nonzero insets pick left.
    val maxInset = listOf(insets.left, insets.top, insets.right, insets.bottom).max()
    when (maxInset) {
      insets.left -> updateSystemBarOnLeft(insets)
      insets.right -> updateSystemBarOnRight(insets)
      insets.top -> updateSystemBarOnTop(insets)
      insets.bottom -> updateSystemBarOnBottom(insets)
    }
  }

  private fun View.updateSystemBarOnLeft(insets: Insets) {
    val layoutParams = layoutParams as RelativeLayout.LayoutParams
    // Rules from an earlier placement must be removed first. Otherwise ALIGN_PARENT_LEFT and
    // ALIGN_PARENT_RIGHT together would stretch the bar across the whole parent.
    layoutParams.clearRules()
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
    layoutParams.width = insets.left
    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    // Assigning layoutParams back makes the view request a new layout, so the new size and rules
    // take effect.
    this.layoutParams = layoutParams
  }

  private fun View.updateSystemBarOnRight(insets: Insets) {
    val layoutParams = layoutParams as RelativeLayout.LayoutParams
    layoutParams.clearRules()
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
    layoutParams.width = insets.right
    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    this.layoutParams = layoutParams
  }

  private fun View.updateSystemBarOnTop(insets: Insets) {
    val layoutParams = layoutParams as RelativeLayout.LayoutParams
    layoutParams.clearRules()
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
    layoutParams.height = insets.top
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
    this.layoutParams = layoutParams
  }

  private fun View.updateSystemBarOnBottom(insets: Insets) {
    val layoutParams = layoutParams as RelativeLayout.LayoutParams
    layoutParams.clearRules()
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
    layoutParams.height = insets.bottom
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
    this.layoutParams = layoutParams
  }
}

/**
 * Removes only the four parent-alignment rules the edge helpers add and leaves any other rules in
 * place.
 */
internal fun RelativeLayout.LayoutParams.clearRules() {
  removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
  removeRule(RelativeLayout.ALIGN_PARENT_TOP)
  removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
  removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
}
