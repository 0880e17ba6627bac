/*
 * Holds ready-to-render composable lambdas that show AcroOutlinedTextInput as plain text, with a
 * clear icon, in error while empty and in error with text. @JvmField makes each one a static
 * field, so Java callers can read it directly.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.input

import androidx.compose.runtime.Composable

object AcroOutlinedTextInputSamples {
  
  @JvmField
  val inputTextContent: @Composable () -> Unit = @Composable {
    // The value is a constant and onValueChange ignores edits, so the field always shows the same
    // text.
    AcroOutlinedTextInput(
            value = "Input text",
            onValueChange = {},
            hint = "Hint text"
          )
  }
  
  /**
   * The trailing icon is read from clearIconContent only when this lambda runs, so declaring it
   * later in the object does not leave it uninitialized.
   */
  @JvmField
  val inputTextClearIconContent: @Composable () -> Unit = @Composable {
    AcroOutlinedTextInput(
            value = "Input text",
            onValueChange = {},
            trailingIcon = AcroOutlinedTextInputSamples.clearIconContent,
            hint = "Hint text"
          )
  }
  
  @JvmField
  val clearIconContent: @Composable () -> Unit = @Composable {
    // The empty click handler makes the icon do nothing when tapped. The sample above reuses this
    // lambda as its trailing icon.
    AcroTextInputClearIcon {
      
    }
  }
  
  @JvmField
  val emptyErrorContent: @Composable () -> Unit = @Composable {
    // An empty value with isError set shows the error state before any text is entered.
    // errorTextContent below shows the same state with text.
    AcroOutlinedTextInput(
            value = "",
            onValueChange = {},
            isError = true,
            hint = "Hint text"
          )
  }
  
  @JvmField
  val errorTextContent: @Composable () -> Unit = @Composable {
    AcroOutlinedTextInput(
            value = "Error",
            onValueChange = {},
            isError = true,
            hint = "Hint text"
          )
  }
}
