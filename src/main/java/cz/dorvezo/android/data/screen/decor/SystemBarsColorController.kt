package cz.dorvezo.android.data.screen.decor

import android.graphics.drawable.ColorDrawable
import androidx.core.view.WindowInsetsControllerCompat

class SystemBarsColorController(
  private val decor: Decor,
  private val compatController: WindowInsetsControllerCompat
) {
  fun setStatusBarColor(color: Int) {
    decor.statusBarBackground.setBackgroundColor(color)
    // A light bar color switches the icons to dark so they stay readable. The same rule applies to
    // the navigation bar below.
    compatController.isAppearanceLightStatusBars = color.isLight()
  }

  fun setNavigationBarColor(color: Int) {
    decor.navigationBarBackground.setBackgroundColor(color)
    compatController.isAppearanceLightNavigationBars = color.isLight()
  }

  fun getStatusBarColor(): Int {
    return (decor.statusBarBackground.background as? ColorDrawable)?.color ?: 0
  }

  fun getNavigationBarColor(): Int {
    return (decor.navigationBarBackground.background as? ColorDrawable)?.color ?: 0
  }
}
