/*
 * Shows a profile card stacked and centered in one column: a top gap, a red circular avatar, a
 * name line and two gray detail lines. rememberCollapsingBehavior is given a CollapsingFade
 * limited to the 0.4–0.9 ratio range, and the value it returns becomes the alpha of the whole
 * column, so the card's opacity follows the scope's collapsing ratio.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.appbar

import android.graphics.drawable.ColorDrawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbarcollapsingbehavior.CollapsingBehavior
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbarcollapsingbehavior.CollapsingFade

/**
 * Profile card whose opacity follows the collapsing ratio.
 */
@Composable
private fun CollapsingScope.ProfileCardContent() {
    // use provided CollapsingScope to pass state to the collapsable item and animate the opacity.
    val state = rememberCollapsingBehavior { CollapsingBehavior.forRatioRange(CollapsingFade(), 0.4f..0.9f) }

    // state.value is read inside the graphicsLayer lambda, so opacity is applied at the layer
    // level to all children at once.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer { alpha = state.value },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A fixed 100 dp gap moves the avatar down from the column's top edge.
        Spacer(Modifier.size(100.dp))
        // toArgb converts the Compose color into the Android color int that ColorDrawable takes.
        val drawable = ColorDrawable(Color.Red.toArgb())
        // Size comes before clip, so the 120 dp square is cut to a circle.
        Image(
            painter = rememberDrawablePainter(drawable = drawable),
            contentDescription = "",
            modifier = Modifier
                .size(120.dp)
                .clip(CircleShape)
        )
        // The name uses 26 sp with 10 dp padding, larger than the 16 sp gray lines below it.
        Text(text = "Alex Sample", fontSize = 26.sp, modifier = Modifier.padding(10.dp))
        // Both secondary lines share 16 sp, gray and 5 dp padding.
        Text(
            text = "Portfolio manager, Financial Services inc.",
            fontSize = 16.sp,
            color = Color.Gray,
            modifier = Modifier.padding(5.dp)
        )
        Text(
            text = "+1 555 0100",
            fontSize = 16.sp,
            color = Color.Gray,
            modifier = Modifier.padding(5.dp)
        )
    }
}
