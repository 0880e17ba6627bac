/*
 * Draws a loading placeholder for the person-details app bar. A caller-supplied back arrow is
 * stacked over a fixed-height, centered column of shimmer shapes: an avatar circle, a title bar, a
 * subtitle bar and a row of four circle-and-label items. The column height and the avatar and
 * title sizes come from the PERSON_DETAILS_*_EXPANDED_* constants rather than literals. A private
 * preview renders it once per light/dark setup.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.widgets.shimmer.CircleShimmerBox
import cz.dorvezo.android.reactive.softphone.compose.widgets.shimmer.ShimmerBox

@Composable
fun PersonDetailsAppBarLoadingShimmer(
    backArrow: @Composable () -> Unit
) {
    // The outer Box stacks its children at the top-start corner, so the back arrow overlays the
    // column instead of pushing the shimmer shapes down.
    Box {
        Box(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp)
        ) {
            backArrow()
        }
        Column(
            modifier = Modifier
                .height(PERSON_DETAILS_APP_BAR_EXPANDED_HEIGHT)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.size(24.dp))
            CircleShimmerBox(size = PERSON_DETAILS_AVATAR_EXPANDED_SIZE)
            Spacer(Modifier.size(16.dp))
            ShimmerBox(width = 144.dp, height = PERSON_DETAILS_TITLE_EXPANDED_SIZE)
            Spacer(Modifier.size(4.dp))
            // The subtitle bar's height is given in sp, unlike the dp sizes around it.
            ShimmerBox(width = 268.dp, height = 20.sp)
            Spacer(Modifier.size(40.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(18.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each item is a 48 dp circle over a 32 dp label, so it is 48 dp wide; four items
                // with three 18 dp gaps make the row 4×48 + 3×18 = 246 dp wide.
                repeat(4) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CircleShimmerBox(size = 48.dp)
                        Spacer(modifier = Modifier.height(4.dp))
                        ShimmerBox(width = 32.dp, height = 16.dp)
                    }
                }
            }
        }
    }
}

@Preview
@Composable
private fun PersonDetailsAppBarLoadingShimmerPreview(
    @PreviewParameter(PreviewLightDark::class) previewContent: PreviewSetup.() -> Unit,
) {
    // The arrow icon has no content description or click action, since it is only shown in the
    // preview.
    preview(previewContent) {
        PersonDetailsAppBarLoadingShimmer {
            Icon(Icons.Filled.ArrowBack, contentDescription = null)
        }
    }
}
