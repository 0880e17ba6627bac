/*
 * Draws a drawable resource centred inside a fixed 28dp coloured circle, taking both colours from
 * an AcroRoundIcon.Appearance that defaults to the theme pair. The JvmName sets the generated
 * class to AcroRoundIconKt rather than the file-derived AcroRoundIconKtKt.
 */
@file:JvmName("AcroRoundIconKt")

package cz.dorvezo.android.reactive.softphone.compose.widgets.icon

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.reactive.extensions.preview

@Composable
fun AcroRoundIcon(
  @DrawableRes
  iconRes: Int,
  contentDescription: String,
  modifier: Modifier = Modifier,
  appearance: AcroRoundIcon.Appearance = AcroRoundIcon.default(),
) {
  // Clipping comes before background, so only the circle is painted and the corners stay
  // transparent.
  Box(
    modifier = modifier
      .size(28.dp)
      .clip(CircleShape)
      .background(appearance.backgroundColor),
    contentAlignment = Alignment.Center
  ) {
    // Padding of 6dp on each side leaves 28 − 2 × 6 = 16dp for the painter.
    Icon(
      painter = painterResource(id = iconRes),
      contentDescription = contentDescription,
      modifier = Modifier.padding(6.dp), // 16dp icon in 28dp circle
      tint = appearance.iconColor
    )
  }
}

@Preview
@Composable
private fun AcroRoundIconPreview() = preview {
  // Uses the default appearance, so the preview shows the theme colours.
  AcroRoundIcon(
    iconRes = R.drawable.ic_android,
    contentDescription = "Preview",
  )
}
