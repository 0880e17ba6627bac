@file:JvmName("SystemBarsControllerKt")

package cz.dorvezo.android.data.screen.decor

import android.widget.RelativeLayout

/**
 * Removes only the four parent-alignment rules; any other rules stay set.
 */
internal fun RelativeLayout.LayoutParams.clearRules() {
  removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
  removeRule(RelativeLayout.ALIGN_PARENT_TOP)
  removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
  removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
}
