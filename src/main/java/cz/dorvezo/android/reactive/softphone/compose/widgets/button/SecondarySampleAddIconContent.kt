/*
 * Supplies the filled add icon, with a null content description, as the content slot passed in by
 * AcroFloatingActionButtonSecondarySample.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.button

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val SecondarySampleAddIconContent: @Composable (() -> Unit) = { Icon(Icons.Filled.Add, null) }
