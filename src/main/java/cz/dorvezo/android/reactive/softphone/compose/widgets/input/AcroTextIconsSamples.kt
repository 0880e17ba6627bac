/*
 * Keeps the clear icon, with an empty click handler, as a static sample lambda.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.input

import androidx.compose.runtime.Composable

object AcroTextIconsSamples {
  
  @JvmField
  val clearIconContent: @Composable () -> Unit = @Composable {
    AcroTextInputClearIcon {
      
    }
  }
}
