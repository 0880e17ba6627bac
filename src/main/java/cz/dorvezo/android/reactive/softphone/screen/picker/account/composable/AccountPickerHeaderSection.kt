/*
 * Shows the account picker header at full width, inset 24 dp on left and right.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.account.composable

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun AccountPickerHeaderSection() {
    // Padding follows fillMaxWidth, so it insets content within the full width.
    val modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 24.dp)
    AccountPickerHeader(modifier = modifier)
}
