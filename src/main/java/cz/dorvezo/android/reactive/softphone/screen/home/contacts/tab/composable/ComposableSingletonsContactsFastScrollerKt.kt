/*
 * Holds one shared composable lambda that renders ContactsFastScrollerPreview. It is created once
 * with the object and reused by every caller.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Singleton composable lambdas of the contacts fast scroller.
 */
internal object `ComposableSingletons$ContactsFastScrollerKt` {
	internal val `lambda$-1555092475`: @Composable () -> Unit = composableLambdaInstance(
		-1555092475,
		false,
		@Composable {
			ContactsFastScrollerPreview()
		}
	) as @Composable () -> Unit
}
