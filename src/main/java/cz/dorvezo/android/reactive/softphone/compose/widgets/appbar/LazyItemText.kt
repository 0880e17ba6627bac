package cz.dorvezo.android.reactive.softphone.compose.widgets.appbar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Simple text item of the body list.
 */
@Composable
fun LazyItemScope.LazyItemText(index: Int) =
    Text("item $index")
