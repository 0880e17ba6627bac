/*
 * Paints the status and navigation bar background views of Decor. From each color's luminance, it
 * tells WindowInsetsControllerCompat whether the bar needs a light appearance. The getters read
 * the color back.
 */
package cz.dorvezo.android.data.screen.decor

import android.graphics.drawable.ColorDrawable
import androidx.core.view.WindowInsetsControllerCompat
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

class SystemBarsColorController(
  private val decor: Decor,
  private val compatController: WindowInsetsControllerCompat
) {
  fun setStatusBarColor(color: Int) {
    decor.statusBarBackground.setBackgroundColor(color)
    compatController.isAppearanceLightStatusBars = color.isLight()
  }

  fun setNavigationBarColor(color: Int) {
    decor.navigationBarBackground.setBackgroundColor(color)
    compatController.isAppearanceLightNavigationBars = color.isLight()
  }

  fun getStatusBarColor(): Int {
    // Returns 0 when the background is null or is not a ColorDrawable.
    return (decor.statusBarBackground.background as? ColorDrawable)?.color ?: 0
  }

  fun getNavigationBarColor(): Int {
    return (decor.navigationBarBackground.background as? ColorDrawable)?.color ?: 0
  }
}

internal fun @receiver:ColorInt Int.isLight(): Boolean {
  // Luminance runs from 0 to 1, so white (1) is light and black (0) is not.
  return ColorUtils.calculateLuminance(this) > 0.5
}
