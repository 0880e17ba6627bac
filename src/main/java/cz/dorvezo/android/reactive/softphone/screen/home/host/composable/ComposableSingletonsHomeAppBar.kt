/*
 * Gathers the home app bar's navigate-up icon and its seven preview lambdas into one object. Each
 * internal property points at an existing top-level composable value instead of building a new
 * lambda.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.composable

import androidx.compose.runtime.Composable

/**
 * Shared composable lambda instances used by the home app bar and its previews.
 */
object `ComposableSingletons$HomeAppBarKt` {
    /**
     * Only this entry draws an icon; every entry below renders a whole HomeAppBar preview.
     */
    internal val `lambda$621576323`: @Composable () -> Unit = HomeAppBarNavigateUpIcon
    internal val `lambda$_767320697`: @Composable () -> Unit = HomeAppBarMixedPreview
    internal val `lambda$1577131695`: @Composable () -> Unit = HomeAppBarAllStatesPreview
    internal val `lambda$_834851003`: @Composable () -> Unit = HomeAppBarPairPreview
    internal val `lambda$_2136290229`: @Composable () -> Unit = HomeAppBarAlwaysShownPreview
    internal val `lambda$_679927859`: @Composable () -> Unit = HomeAppBarAlwaysAndRoomPreview
    internal val `lambda$268624148`: @Composable () -> Unit = HomeAppBarShownIfRoomPreview
    internal val `lambda$490421607`: @Composable () -> Unit = HomeAppBarActionModePreview
}
