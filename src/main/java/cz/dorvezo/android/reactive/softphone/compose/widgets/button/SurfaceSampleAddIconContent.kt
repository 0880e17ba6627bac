package cz.dorvezo.android.reactive.softphone.compose.widgets.button

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Same icon as SecondarySampleAddIconContent; null description gives no accessibility label.
 */
internal val SurfaceSampleAddIconContent: @Composable (() -> Unit) = { Icon(Icons.Filled.Add, null) }
