/*
 * Fills the whole decorated preview item with a quarter-opaque green layer.
 */
package cz.dorvezo.android.reactive.softphone.compose.decorator

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import cz.dorvezo.android.reactive.softphone.compose.decorator.LazyListDecoratorPreviewUtil.PreviewItem

/**
 * Alpha is applied before background, so the green fill is drawn at 25% opacity and the item
 * content underneath stays visible.
 */
@Composable
internal fun DecorationScope<PreviewItem>.ItemOverlayBackdrop() =
    Box(Modifier.Companion.fillMaxSize().alpha(0.25f).background(Color.Companion.Green))
