/*
 * Names two system-bar visibility states: Visible and Hidden.
 */
package cz.dorvezo.android.data.screen.decor

enum class SystemBarsVisibility {
  Visible,
  Hidden,
}
