/*
 * Names two system-bar behavior choices: Default and ShowTransientBySwipe.
 */
package cz.dorvezo.android.data.screen.decor

enum class SystemBarsBehavior {
  Default,
  ShowTransientBySwipe
}
