/*
 * Holds one shared composable lambda that draws ContactsListItemContent for the sample item from
 * ContactsPreviewUtils.getContactItem(). It is built once with the object and reused by each
 * caller.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Singleton composable lambdas of the contacts list item.
 */
internal object `ComposableSingletons$ContactsListItemKt` {
	internal val `lambda$-677369499`: @Composable () -> Unit = composableLambdaInstance(
		-677369499,
		false,
		@Composable {
			ContactsListItemContent(ContactsPreviewUtils.getContactItem())
		}
	) as @Composable () -> Unit
}
