/*
 * Renders a horizontal strip of recent media for a file picker: a fixed camera tile comes first,
 * then one square tile per recent item. Images load from their path, while videos show their
 * thumbnail bitmap with a duration badge. RecentMediaRow builds one size-and-shape modifier for
 * all tiles and makes each media tile clickable, reporting the item's id to the caller. Selection
 * comes from the items themselves, and a selected tile gets a dark scrim and a check icon drawn
 * over it.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.file.composable

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.screen.picker.file.data.RecentMediaItem
import cz.dorvezo.android.reactive.softphone.screen.picker.file.data.RecentMediaItem.RecentMediaItemType.Image
import cz.dorvezo.android.reactive.softphone.screen.picker.file.data.RecentMediaItem.RecentMediaItemType.Video
import cz.dorvezo.android.reactive.ui.R

@Composable
fun RecentMediaRow(
    recentMedia: List<RecentMediaItem>,
    onOpenCameraClick: () -> Unit,
    onRecentMediaClick: (id: Long) -> Unit,
) {
    val context = LocalContext.current
    // Shared by the camera tile and every media tile, so all of them come out as 96dp squares with
    // 2dp side gaps, clipped to the theme's large shape.
    val modifier = Modifier
        .padding(horizontal = 2.dp)
        .size(96.dp)
        .clip(MaterialTheme.shapes.large)
    LazyRow {
        // Together with the 2dp item padding, these end spacers give 6dp of inset before the first
        // tile and after the last one.
        item { Spacer(modifier = Modifier.width(4.dp)) }
        item {
            OpenCameraItem(
                modifier = modifier,
                onClick = onOpenCameraClick,
            )
        }
        // Items are read by index and no key is supplied, so the lazy row tracks them by position.
        items(recentMedia.size) { index ->
            val item = recentMedia[index]
            // Because clickable is appended after the shared clip, the ripple stays inside the
            // tile shape. The callback receives the item's id, not its index.
            val itemModifier = modifier.clickable { onRecentMediaClick(item.id) }
            // Binding type lets the Video branch smart-cast and reach duration and thumbnail.
            // Image is matched by equality, while Video is matched with an is check.
            when (val type = item.type) {
                Image -> {
                    RecentMediaImage(
                        modifier = itemModifier,
                        path = item.path,
                        selected = item.selected,
                    )
                }

                is Video -> {
                    RecentMediaVideo(
                        modifier = itemModifier,
                        duration = type.duration.toTranslationRequest(context).rememberStringTranslationRequestExt(),
                        selected = item.selected,
                        thumbnail = type.thumbnail,
                    )
                }
            }
        }
        item { Spacer(modifier = Modifier.width(4.dp)) }
    }
}

@Composable
internal fun OpenCameraItem(
    modifier: Modifier,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .clip(MaterialTheme.shapes.medium)
            .background(Color.Black)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_camera_alt),
            contentDescription = null,
            modifier = Modifier.size(42.dp),
            tint = Color.White,
        )
    }
}

@Composable
internal fun RecentMediaImage(
    modifier: Modifier,
    path: String,
    selected: Boolean
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Crop scales the image to fill the square and trims whatever overflows.
        AsyncImage(
            model = path,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The scrim is drawn before the icon, so the check mark stays above the darkening.
        if (selected) {
            SelectedScrim()
            SelectedIcon()
        }
    }
}

@Composable
internal fun RecentMediaVideo(
    modifier: Modifier,
    duration: String,
    selected: Boolean,
    thumbnail: Bitmap?
) {
    // With a null thumbnail nothing is emitted for this item, so it takes no visible space and
    // cannot be clicked.
    if (thumbnail != null) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            AsyncImage(
                model = thumbnail,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // The badge sits after the image so it draws over it. It sits before the scrim, so a
            // selected tile darkens the badge as well.
            DurationRow(duration)
            if (selected) {
                SelectedScrim()
                SelectedIcon()
            }
        }
    }
}

@Composable
private fun BoxScope.DurationRow(text: String) {
    // The outer padding offsets the pill from the tile's bottom-left corner. The background then
    // paints a half-transparent circle-shaped pill, and the inner padding spaces the icon and text
    // inside it.
    Row(
        modifier = Modifier
            .align(Alignment.BottomStart)
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .background(
                Color.Black.copy(alpha = 0.5f),
                CircleShape
            )
            .padding(horizontal = 8.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_play),
            contentDescription = null,
            modifier = Modifier.size(19.dp),
            tint = Color.White
        )
        Text(
            text = text,
            style = MaterialTheme.typography.bodySmall,
            color = Color.White
        )
    }
}

@Composable
private fun BoxScope.SelectedIcon() {
    // The BoxScope receiver is what allows align here; the icon sits in the top-right corner with
    // a 6dp inset.
    Icon(
        painter = painterResource(R.drawable.ic_check_square),
        contentDescription = null,
        modifier = Modifier
            .align(Alignment.TopEnd)
            .padding(6.dp),
        tint = Color.White
    )
}

@Composable
private fun BoxScope.SelectedScrim() {
    // Covers the whole tile with 30% black.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.3f))
    )
}

@Composable
fun FilePickerRecentMediaPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit
) {
    // With an empty list, only the spacers and the camera tile appear.
    preview(scope) {
        RecentMediaRow(
            recentMedia = emptyList(),
            onOpenCameraClick = {},
            onRecentMediaClick = {},
        )
    }
}
