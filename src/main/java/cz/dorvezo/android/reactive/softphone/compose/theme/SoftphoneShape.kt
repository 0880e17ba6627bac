/*
 * Material 3 corner shapes for SoftphoneTheme: small, medium and large are rounded at 4, 8 and 16
 * dp.
 */
package cz.dorvezo.android.reactive.softphone.compose.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

object SoftphoneShape {
    @Composable
    fun shapes() = Shapes(
        small = RoundedCornerShape(4.dp),
        medium = RoundedCornerShape(8.dp),
        large = RoundedCornerShape(16.dp)
    )
}
