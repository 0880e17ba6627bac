package cz.dorvezo.android.reactive.softphone.compose.widgets.input

import androidx.compose.runtime.Composable

object ComposableSingletonsAcroOutlinedTextInputKt {
  
  @JvmField
  val lambda358623600: @Composable () -> Unit = @Composable {
    AcroOutlinedTextInput(
            value = "Input text",
            onValueChange = {},
            hint = "Hint text"
          )
  }
  
  /**
   * The trailing icon is read from lambdaNeg882777461 only when this lambda runs, so declaring it
   * later in the object does not leave it uninitialized.
   */
  @JvmField
  val lambda58453029: @Composable () -> Unit = @Composable {
    AcroOutlinedTextInput(
            value = "Input text",
            onValueChange = {},
            trailingIcon = ComposableSingletonsAcroOutlinedTextInputKt.lambdaNeg882777461,
            hint = "Hint text"
          )
  }
  
  @JvmField
  val lambdaNeg882777461: @Composable () -> Unit = @Composable {
    AcroTextInputClearIcon {
      
    }
  }
  
  /**
   * Error state with an empty value; the next entry shows the same state with text.
   */
  @JvmField
  val lambdaNeg837969161: @Composable () -> Unit = @Composable {
    AcroOutlinedTextInput(
            value = "",
            onValueChange = {},
            isError = true,
            hint = "Hint text"
          )
  }
  
  @JvmField
  val lambda353674524: @Composable () -> Unit = @Composable {
    AcroOutlinedTextInput(
            value = "Error",
            onValueChange = {},
            isError = true,
            hint = "Hint text"
          )
  }
}
