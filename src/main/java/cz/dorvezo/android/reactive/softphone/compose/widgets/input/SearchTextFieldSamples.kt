/*
 * Holds three full-width preview contents for SearchTextField: an empty field showing its
 * placeholder, a field holding a value, and that value in the error state. Each onValueChange
 * ignores input, so the shown text never changes.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.input

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object SearchTextFieldSamples {
  
  @JvmField
  val emptySearchContent: @Composable () -> Unit = @Composable {
    val modifier = Modifier.fillMaxWidth()
    // No error argument, so the default of false applies.
    SearchTextField(
            modifier = modifier,
            value = "",
            onValueChange = {  },
            placeholder = "Search"
          )
  }
  
  @JvmField
  val valueSearchContent: @Composable () -> Unit = @Composable {
    val modifier = Modifier.fillMaxWidth()
    // The positional false binds to SearchTextField's fifth parameter, which Kotlin allows only
    // while the named arguments before it stay in their declared positions.
    SearchTextField(
            value = "Value",
            placeholder = "Search",
            onValueChange = {  },
            modifier = modifier,
            false
          )
  }
  
  /**
   * Differs from valueSearchContent only by error = true.
   */
  @JvmField
  val errorSearchContent: @Composable () -> Unit = @Composable {
    val modifier = Modifier.fillMaxWidth()
    SearchTextField(
            modifier = modifier,
            value = "Value",
            onValueChange = {  },
            placeholder = "Search",
            error = true
          )
  }
}
