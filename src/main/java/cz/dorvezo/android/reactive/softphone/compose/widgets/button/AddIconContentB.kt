package cz.dorvezo.android.reactive.softphone.compose.widgets.button

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Same icon as AddIconContentA; null description gives no accessibility label.
 */
internal val AddIconContentB: @Composable (() -> Unit) = { Icon(Icons.Filled.Add, null) }
