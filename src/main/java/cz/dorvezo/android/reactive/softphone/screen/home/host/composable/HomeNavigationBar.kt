/*
 * Renders the home screen's bottom navigation bar as a swipeable set of pages, each holding up to
 * four destination items. HomeNavigationBar splits the item list into pages and drives a
 * HorizontalPager from one pager state. When there is more than one page, it also shows a page
 * indicator that reads the current page from that same state. Each item is drawn by
 * BottomNavigationItem, which marks itself selected by comparing its destination with the caller's
 * selection and reports taps through onNavigate. The caller owns the selection; this code only
 * displays it.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.composable

import android.graphics.drawable.ColorDrawable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import cz.dorvezo.android.reactive.extensions.rememberImagePainterFromDescriptorDpExt
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.NotificationBadgeBoxSmall
import cz.dorvezo.android.reactive.softphone.compose.widgets.PagerIndicator
import cz.dorvezo.android.reactive.softphone.navigation.NavGraphBuilder
import cz.dorvezo.android.reactive.softphone.screen.home.host.navigation.NavigationItemData

/**
 * This is the base bar height; the pager strip height below is added only when the page indicator
 * is shown.
 */
private val NAVIGATION_BAR_HEIGHT = 80.dp
private val NAVIGATION_BAR_PAGER_HEIGHT = 12.dp
/**
 * This is the page size used for chunking; for example, 9 items become pages of 4, 4 and 1, giving
 * a pageCount of 3.
 */
private const val ITEMS_PER_PAGE = 4

@Composable
fun HomeNavigationBar(
    selectedNavigationItemData: NavGraphBuilder.Destination?,
    navigationItems: List<NavigationItemData>,
    onNavigate: (destination: NavGraphBuilder.Destination) -> Unit,
) {
    // An empty list draws nothing, which also avoids building a pager with zero pages.
    if (navigationItems.isEmpty()) return
    val chunkedItems = navigationItems.chunked(ITEMS_PER_PAGE)
    val pageCount = chunkedItems.size
    val pagerState = rememberPagerState { pageCount }
    val isPagerIndicatorVisible = pageCount > 1
    // The height is fixed at 80dp for a single page, or 92dp when the indicator strip is added;
    // the system navigation-bar inset is padded on top of that.
    Column(
        Modifier
            .navigationBarsPadding()
            .height(NAVIGATION_BAR_HEIGHT + if (isPagerIndicatorVisible) NAVIGATION_BAR_PAGER_HEIGHT else 0.dp)
    ) {
        HorizontalDivider(thickness = Dp.Hairline, color = AcroTheme.colors.onSurfaceVariant)
        // The window insets are zeroed because the Column already applies navigationBarsPadding,
        // so without this the inset would be added twice.
        NavigationBar(
            containerColor = AcroTheme.colors.surface,
            contentColor = AcroTheme.colors.tertiaryContainer,
            tonalElevation = 0.dp,
            windowInsets = WindowInsets(0.dp),
        ) {
            // The Box lets the page indicator sit on top of the pager, aligned to its bottom edge.
            Box(contentAlignment = Alignment.TopStart) {
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxSize(),
                ) { pageIndex: Int ->
                    Row() {
                        // The last page can hold fewer than four items, so its row may contain
                        // fewer items than the others.
                        chunkedItems[pageIndex].forEach { item ->
                            BottomNavigationItem(
                                item = item,
                                selectedNavigationItemData = selectedNavigationItemData,
                                onNavigate = onNavigate
                            )
                        }
                    }
                }
                // The indicator reads pagerState.currentPage, so it moves as the user swipes
                // between pages.
                if (isPagerIndicatorVisible) {
                    PagerIndicator(
                        count = pageCount,
                        selected = pagerState.currentPage,
                        modifier = Modifier
                            .padding(bottom = 2.dp)
                            .align(Alignment.BottomCenter)
                    )
                }
            }
        }
    }
}

/**
 * This is declared on RowScope because NavigationBarItem can only be placed inside a Row.
 */
@Composable
private fun RowScope.BottomNavigationItem(
    item: NavigationItemData,
    selectedNavigationItemData: NavGraphBuilder.Destination?,
    onNavigate: (destination: NavGraphBuilder.Destination) -> Unit,
) {
    // Selection is plain equality of destinations, so a null selection leaves every item
    // unselected.
    NavigationBarItem(
        selected = item.destination == selectedNavigationItemData,
        onClick = { onNavigate(item.destination) },
        icon = {
            NotificationBadgeBoxSmall(
                count = item.badgeCount,
            ) {
                // The icon is optional; a missing icon or descriptor produces a null painter, and
                // the transparent fallback below takes its place.
                val descriptor = item.icon?.rememberImageImageRequestExt()
                val painter = descriptor?.rememberImagePainterFromDescriptorDpExt(24.dp)
                Icon(
                    // Falls back to a transparent placeholder when no icon is available
                    painter = painter ?: rememberDrawablePainter(ColorDrawable(Color.Transparent.toArgb())),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .size(24.dp),
                )
            }
        },
        label = { Text(item.title?.rememberStringTranslationRequestExt() ?: "") },
        colors = with(AcroTheme.colors) {
            // The indicator color matches the bar's surface color, so a selected item stands out
            // only through its icon and label color.
            NavigationBarItemDefaults.colors(
                selectedIconColor = primaryContainer,
                selectedTextColor = primaryContainer,
                indicatorColor = surface,
                unselectedIconColor = tertiaryContainer,
                unselectedTextColor = tertiaryContainer,
            )
        },
    )
}
