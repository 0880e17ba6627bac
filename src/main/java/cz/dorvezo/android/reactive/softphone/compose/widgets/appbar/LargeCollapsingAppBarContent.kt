/*
 * Builds a collapsing app bar body: an avatar, a name, a gray detail line and a phone number that
 * move, shrink or fade as the surrounding CollapsingScope collapses. Each effect is one behavior
 * made by CollapsingBehavior.forRatioRange from a target effect and a ratio range, and kept across
 * recompositions by rememberCollapsingBehavior. The Column then reads these behaviors' values,
 * mostly inside graphicsLayer blocks, so every element follows its own stage of the collapse.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.appbar

import android.graphics.drawable.ColorDrawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.style.TextMotion
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbarcollapsingbehavior.CollapsingBehavior
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbarcollapsingbehavior.CollapsingFade
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbarcollapsingbehavior.CollapsingScale
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbarcollapsingbehavior.CollapsingTextSize
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbarcollapsingbehavior.CollapsingTranslation

/**
 * This is just an example.
 */
internal val LargeCollapsingAppBarContent: @Composable CollapsingScope.() -> Unit = {

    val avatarSizeBehavior = rememberCollapsingBehavior {
        // The avatar is scaled toward 0.3, so if the value reaches 0.3 the 120dp circle draws at
        // 120 × 0.3 = 36dp.
        CollapsingBehavior.forRatioRange(
            CollapsingScale(collapsed = 0.3f),
            ratioRange = 0.4f..0.85f,
        )
    }
    val avatarToTop = rememberCollapsingBehavior {
        // The vertical move covers 0.25..0.85, while the horizontal move and the scale start at
        // 0.4. The avatar therefore moves on only one axis over 0.25..0.4.
        CollapsingBehavior.forRatioRange(
            CollapsingTranslation(collapsed = -0.32f),
            ratioRange = 0.25f..0.85f,
        )
    }
    val avatarToLeft = rememberCollapsingBehavior {
        CollapsingBehavior.forRatioRange(
            CollapsingTranslation(collapsed = -0.32f),
            ratioRange = 0.4f..0.85f,
        )
    }
    val nameToTop = rememberCollapsingBehavior {
        // The name and phone share the avatar's 0.25..0.85 vertical range, but with larger offsets
        // of -0.55 and -0.64. This keeps the three stacked in the same order as they rise.
        CollapsingBehavior.forRatioRange(
            CollapsingTranslation(collapsed = -0.55f),
            ratioRange = 0.25f..0.85f,
        )
    }
    val nameToLeft = rememberCollapsingBehavior {
        // The horizontal shift for the name runs only over 0.25..0.4, which is much narrower than
        // its vertical range. As a result, it finishes its sideways move early in that band.
        CollapsingBehavior.forRatioRange(
            CollapsingTranslation(collapsed = -0.1f),
            ratioRange = 0.25f..0.4f,
        )
    }
    val nameSize = rememberCollapsingBehavior {
        // Font size moves between 26.sp and 16.sp over 0.25..0.5. It is read during composition
        // through fontSize, so a change recomposes the Text and does not just redraw it.
        CollapsingBehavior.forRatioRange(
            CollapsingTextSize(expanded = 26.sp, collapsed = 16.sp),
            ratioRange = 0.25f..0.5f,
        )
    }
    val phoneToTop = rememberCollapsingBehavior {
        CollapsingBehavior.forRatioRange(
            CollapsingTranslation(collapsed = -0.64f),
            ratioRange = 0.25f..0.85f,
        )
    }
    val phoneToLeft = rememberCollapsingBehavior {
        CollapsingBehavior.forRatioRange(
            CollapsingTranslation(collapsed = -0.11f),
            ratioRange = 0.25f..0.4f,
        )
    }
    val phoneSize = rememberCollapsingBehavior {
        CollapsingBehavior.forRatioRange(
            CollapsingTextSize(expanded = 16.sp, collapsed = 12.sp),
            ratioRange = 0.25f..0.5f,
        )
    }
    val additionalInfo = rememberCollapsingBehavior {
        // The fade is limited to the narrow 0.8..0.9 band, so the detail line switches between
        // shown and hidden over a short stretch.
        CollapsingBehavior.forRatioRange(
            CollapsingFade(),
            ratioRange = 0.8f..0.9f,
        )
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // Reserves fixed space above the avatar, because graphicsLayer offsets move content only
        // when it is drawn and never change where the layout places it.
        Spacer(Modifier.size(100.dp))
        // Red circle as a placeholder avatar
        val painter = rememberDrawablePainter(ColorDrawable(Color.Red.toArgb()))
        Image(
            painter = painter,
            contentDescription = "",
            modifier = Modifier
                .size(120.dp)
                .graphicsLayer {
                    // The same scale value feeds both axes, so the circle keeps its aspect ratio.
                    scaleX = avatarSizeBehavior.value.toFloat()
                    scaleY = avatarSizeBehavior.value.toFloat()
                    // The block runs in a Density scope, which lets toPx turn the behaviors' dp
                    // offsets into the pixels that translation needs.
                    translationX = avatarToLeft.value.absoluteHorizontal.toPx()
                    translationY = avatarToTop.value.absoluteVertical.toPx()
                }
                .clip(CircleShape)
        )
        // TextMotion.Animated suits text whose size and position change continuously, since it
        // avoids snapping glyphs to pixels between frames.
        Text(
            text = "Alex Example",
            modifier = Modifier
                .padding(10.dp)
                .graphicsLayer {
                    translationX = nameToLeft.value.absoluteHorizontal.toPx()
                    translationY = nameToTop.value.absoluteVertical.toPx()
                },
            fontSize = nameSize.value,
            style = LocalTextStyle.current.copy(textMotion = TextMotion.Animated),
        )
        // Only alpha is driven here, so this line keeps its place and size and just fades.
        Text(
            text = "Portfolio manager, Financial Services inc.",
            modifier = Modifier
                .padding(5.dp)
                .graphicsLayer {
                    alpha = additionalInfo.value
                },
            color = Color.Gray,
            fontSize = 16.sp,
        )
        // The phone number copies the name's pattern with smaller sizes (16.sp to 12.sp) and
        // slightly larger offsets.
        Text(
            text = "+1 555 0100",
            modifier = Modifier
                .padding(5.dp)
                .graphicsLayer {
                    translationX = phoneToLeft.value.absoluteHorizontal.toPx()
                    translationY = phoneToTop.value.absoluteVertical.toPx()
                },
            color = Color.Gray,
            fontSize = phoneSize.value,
            style = LocalTextStyle.current.copy(textMotion = TextMotion.Animated),
        )
    }
}
