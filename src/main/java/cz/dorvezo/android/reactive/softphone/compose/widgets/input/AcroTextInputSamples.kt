/*
 * Supplies static composable sample lambdas for AcroTextInput: default, error while empty, error
 * with text, filled appearance, and error with supporting text. Each sample fixes its value and
 * ignores edits, so it always renders the same state.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.input

import androidx.compose.runtime.Composable

object AcroTextInputSamples {
  
  @JvmField
  val inputTextContent: @Composable () -> Unit = @Composable {
    AcroTextInput(
            value = "Input text",
            onValueChange = {},
            hint = "Hint text"
          )
  }
  
  @JvmField
  val emptyErrorContent: @Composable () -> Unit = @Composable {
    AcroTextInput(
            value = "",
            onValueChange = {},
            isError = true,
            hint = "Hint text"
          )
  }
  
  @JvmField
  val errorTextContent: @Composable () -> Unit = @Composable {
    AcroTextInput(
            value = "Error",
            onValueChange = {},
            isError = true,
            hint = "Hint text"
          )
  }
  
  @JvmField
  val filledInputTextContent: @Composable () -> Unit = @Composable {
    // AcroTextInputDefaults.filled() sets the appearance here. The other samples keep whatever
    // appearance AcroTextInput uses by default.
    AcroTextInput(
            value = "Input text",
            onValueChange = {},
            appearance = AcroTextInputDefaults.filled(),
            hint = "Hint text"
          )
  }
  
  @JvmField
  val errorSupportingTextContent: @Composable () -> Unit = @Composable {
    // Combines supportingText with isError so both appear in one sample, unlike errorTextContent,
    // which passes no supporting text.
    AcroTextInput(
            supportingText = "Supporting text",
            value = "Error",
            onValueChange = {},
            isError = true,
            hint = "Hint text"
          )
  }
}
