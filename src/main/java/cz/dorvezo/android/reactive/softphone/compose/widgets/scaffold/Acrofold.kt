/*
 * Wraps Material3 Scaffold, passing the bar, button and color settings straight through. Instead
 * of giving content the raw PaddingValues that Scaffold computes for its bars, it wraps them with
 * the current layout direction in an AcrofoldContentScope. That scope becomes the content lambda's
 * receiver, so content can choose which sides of the padding to apply and resolve start and end
 * itself.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold

import androidx.compose.material3.FabPosition
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection

/**
 * The appearance default runs in the composition of whoever calls this, so it reflects the theme
 * around that call site.
 */
@Composable
fun Acrofold(
    modifier: Modifier = Modifier,
    appearance: AcroFoldDefaults.Appearance = AcroFoldDefaults.appearance(),
    topBar: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    floatingActionButton: @Composable () -> Unit = {},
    floatingActionButtonPosition: FabPosition = FabPosition.End,
    content: @Composable AcrofoldContentScope.() -> Unit
) = Scaffold(
    modifier = modifier,
    topBar = topBar,
    bottomBar = bottomBar,
    floatingActionButton = floatingActionButton,
    floatingActionButtonPosition = floatingActionButtonPosition,
    containerColor = appearance.containerColor,
    contentColor = appearance.contentColor,
) { innerPadding ->
    content(
        AcrofoldContentScopeImpl(
            innerPadding = innerPadding,
            layoutDirection = LocalLayoutDirection.current,
        )
    )
}
