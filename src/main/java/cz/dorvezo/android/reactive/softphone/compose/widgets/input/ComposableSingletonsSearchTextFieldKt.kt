package cz.dorvezo.android.reactive.softphone.compose.widgets.input

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object ComposableSingletonsSearchTextFieldKt {
  
  @JvmField
  val lambda1228037975: @Composable () -> Unit = @Composable {
    val modifier = Modifier.fillMaxWidth()
    SearchTextField(
            modifier = modifier,
            value = "",
            onValueChange = {  },
            placeholder = "Search"
          )
  }
  
  @JvmField
  val lambda1821959746: @Composable () -> Unit = @Composable {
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
  
  @JvmField
  val lambda814529886: @Composable () -> Unit = @Composable {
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
