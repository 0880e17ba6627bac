/*
 * Builds the collapsing top app bar for a person-details screen from a single `Data` value.
 * `PersonDetailsAppBar` gives `LargeCollapsingAppBar` two layouts of that data. One is a tall
 * centered column with a large avatar, name, optional indicator row, optional info text and action
 * buttons, used as the collapsing content. The other is a compact row with a small avatar and
 * name, used as the title. The column's alpha follows a `CollapsingFade` over the ratio range 0.4
 * to 0.9. The compact title fades in and out on its own threshold of the same ratio.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.composable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.style.TextMotion
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIcon
import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIconState
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.LargeCollapsingAppBar
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.rememberCollapsingBehavior
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbarcollapsingbehavior.CollapsingBehavior
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbarcollapsingbehavior.CollapsingFade
import cz.dorvezo.android.reactive.softphone.compose.widgets.blf.BlfIndicatorRow
import cz.dorvezo.android.reactive.softphone.screen.person.viewmodel.PersonDetailViewModel.UiState.AppBarUiState.Data

/**
 * Sizes come in expanded/collapsed pairs: `ExpandedContent` uses the expanded ones,
 * `CollapsedContent` the collapsed ones, and the 320dp height is the bar's full expanded height.
 */
val PERSON_DETAILS_APP_BAR_EXPANDED_HEIGHT = 320.dp
val PERSON_DETAILS_AVATAR_EXPANDED_SIZE = 80.dp
val PERSON_DETAILS_AVATAR_COLLAPSED_SIZE = 24.dp
val PERSON_DETAILS_TITLE_EXPANDED_SIZE = 30.sp
val PERSON_DETAILS_TITLE_COLLAPSED_SIZE = 16.sp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PersonDetailsAppBar(
    appBarData: Data,
    scrollBehavior: TopAppBarScrollBehavior,
    backArrow: @Composable () -> Unit,
) {
    // A transparent container means the toolbar paints no background of its own.
    val colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
    // `ratio` in the title lambda comes from the scope `LargeCollapsingAppBar` provides. The
    // compact title is shown while `ratio` is at most 0.5, so 0.5 shows it and 0.51 hides it, with
    // a fade each way.
    LargeCollapsingAppBar(
        title = {
            AnimatedVisibility(
                visible = ratio <= 0.5f,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                CollapsedContent(appBarData = appBarData)
            }
        },
        scrollBehavior = scrollBehavior,
        navigationIcon = backArrow,
        toolbarColors = colors,
        collapsingContent = {
            val state =
                rememberCollapsingBehavior {
                    // Remembered so the behavior is not rebuilt on each recomposition. It maps the
                    // ratio inside 0.4 to 0.9 to the value read below as alpha.
                    CollapsingBehavior.forRatioRange(
                        CollapsingFade(),
                        0.4f..0.9f,
                    )
                }
            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            // Reading `state.value` inside the `graphicsLayer` block updates alpha
                            // at the layer stage, without recomposing the `Column`'s children.
                            alpha = state.value
                        },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                ExpandedContent(appBarData = appBarData)
            }
        },
        expandedHeight = PERSON_DETAILS_APP_BAR_EXPANDED_HEIGHT,
    )
}

@Composable
private fun ExpandedContent(appBarData: Data) {
    Spacer(Modifier.size(24.dp))
    // `rememberImageImageRequestExt` is only called when an avatar exists. Otherwise a null image
    // goes to `AvatarIconState` together with the display name.
    PersonDetailsAvatar(
        AvatarIconState(appBarData.avatar?.rememberImageImageRequestExt(), appBarData.displayName),
        PERSON_DETAILS_AVATAR_EXPANDED_SIZE,
    )
    Spacer(Modifier.size(16.dp))
    DetailsTitle(
        title = appBarData.displayName,
        fontSize = PERSON_DETAILS_TITLE_EXPANDED_SIZE,
    )
    // `collectAsStateWithLifecycle` without an initial value reads a `StateFlow`, collected only
    // while the lifecycle is active. When `blfState` is null, both the row and its spacer are left
    // out.
    appBarData.blfState?.let {
        Spacer(Modifier.size(4.dp))
        BlfIndicatorRow(blf = it.collectAsStateWithLifecycle().value)
    }
    // This spacer is added even when `info` is null, so the gap before the buttons is at least
    // 28dp.
    Spacer(Modifier.size(4.dp))
    appBarData.info?.let { InfoText(it) }
    Spacer(Modifier.size(24.dp))
    // Buttons take 70% of the width and are centered by the parent column's alignment.
    PersonDetailsAppBarButtons(
        modifier = Modifier.fillMaxWidth(0.7f),
        buttons = appBarData.actionButtons,
    )
}

@Composable
private fun CollapsedContent(appBarData: Data) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Builds its own `AvatarIconState` at the collapsed size. The expanded layout builds a
        // separate state from the same fields.
        PersonDetailsAvatar(
            avatarState =
                AvatarIconState(
                    appBarData.avatar?.rememberImageImageRequestExt(),
                    appBarData.displayName,
                ),
            avatarSize = PERSON_DETAILS_AVATAR_COLLAPSED_SIZE,
        )
        Spacer(Modifier.size(16.dp))
        DetailsTitle(
            title = appBarData.displayName,
            fontSize = PERSON_DETAILS_TITLE_COLLAPSED_SIZE,
        )
    }
}

@Composable
private fun PersonDetailsAvatar(
    avatarState: AvatarIconState,
    avatarSize: Dp,
) {
    // Sized first, then clipped, so the circle matches the given size.
    AvatarIcon(
        avatarState,
        modifier =
            Modifier
                .size(avatarSize)
                .clip(CircleShape),
    )
}

@Composable
private fun DetailsTitle(
    title: String,
    fontSize: TextUnit,
) {
    // A single line with ellipsis keeps long names from wrapping. `TextMotion.Animated` is set
    // because this text changes size and position as the bar collapses.
    Text(
        text = title,
        color = AcroTheme.colors.onSurface,
        fontSize = fontSize,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = LocalTextStyle.current.copy(textMotion = TextMotion.Animated),
    )
}

@Composable
private fun InfoText(text: String) {
    // Info text may take two lines before ellipsis. It uses the background's content color, unlike
    // the title.
    Text(
        text = text,
        color = AcroTheme.colors.onBackground,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/**
 * Rendered once per setup supplied by `PreviewLightDark`.
 */
@Composable
private fun PersonDetailsAppBarPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) {
    setup.preview {
        // The back arrow is a no-op `IconButton`, and the data has an empty list and two null
        // fields. That is enough to render the bar without a view model.
        @OptIn(ExperimentalMaterial3Api::class)
        PersonDetailsAppBar(
            appBarData = Data(null, "dn", "info", emptyList(), null),
            scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(),
            backArrow = {
                IconButton(
                    onClick = {},
                ) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            },
        )
    }
}
