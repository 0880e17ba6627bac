/*
 * Keeps three shared composable lambdas for the contacts list. The first draws a section header
 * from the scope's decoration, and the second passes that first lambda to StickyHeader as its
 * decorator. The third renders ContactsList with preview paging data and headers. Each is stored
 * once in the object, so the nested reference always hands over the same instance.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.reactive.softphone.compose.decorator.DecorationScope
import cz.dorvezo.android.reactive.softphone.compose.decorator.StickyHeader
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository

/**
 * Singleton composable lambdas of the contacts list.
 */
internal object `ComposableSingletons$ContactsListKt` {
	// Section header drawn inside the sticky header
	internal val `lambda$-547451666`: @Composable DecorationScope<ContactsRepository.ContactSection>.() -> Unit = composableLambdaInstance(
		-547451666,
		false,
		@Composable fun DecorationScope<ContactsRepository.ContactSection>.() {
			ContactsSectionHeader(decoration)
		}
	) as @Composable DecorationScope<ContactsRepository.ContactSection>.() -> Unit

	internal val `lambda$810405715`: @Composable DecorationScope<ContactsRepository.ContactSection>.() -> Unit = composableLambdaInstance(
		810405715,
		false,
		@Composable fun DecorationScope<ContactsRepository.ContactSection>.() {
			StickyHeader(decorator = `lambda$-547451666`)
		}
	) as @Composable DecorationScope<ContactsRepository.ContactSection>.() -> Unit

	internal val `lambda$-776578875`: @Composable () -> Unit = composableLambdaInstance(
		-776578875,
		false,
		@Composable {
			val contactsLazyPaging = ContactsPreviewUtils.getContactsLazyPaging()
			// collectAsStateWithLifecycle yields the latest headers value and recomposes when the
			// flow emits, collecting only while the lifecycle is at least started.
			val headers = ContactsPreviewUtils.headers.collectAsStateWithLifecycle().value
			// The empty trailing lambda means any call ContactsList makes to it does nothing here.
			ContactsList(contactsLazyPaging, headers) {}
		}
	) as @Composable () -> Unit
}
