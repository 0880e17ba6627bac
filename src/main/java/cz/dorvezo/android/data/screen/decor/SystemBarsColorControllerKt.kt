@file:JvmName("SystemBarsColorControllerKt")

package cz.dorvezo.android.data.screen.decor

import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

internal fun @receiver:ColorInt Int.isLight(): Boolean {
  // Mid gray 0x808080 has luminance about 0.22, so it counts as dark.
  return ColorUtils.calculateLuminance(this) > 0.5
}
