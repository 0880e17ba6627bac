/*
 * Keeps two shared composable lambdas, each created once with the object. One builds a contacts
 * UiState holding three sources (AddressBook, Google and Office365) and renders ContactsScreen
 * with it. The other draws an Add icon whose content description is the translated add text.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.composable

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.viewmodel.ContactsViewModel
import cz.dorvezo.android.routes.ContactSource

/**
 * Singleton composable lambdas of the contacts screen.
 */
internal object `ComposableSingletons$ContactsScreenKt` {

	internal val `lambda$-1654217211`: @Composable () -> Unit = composableLambdaInstance(
		-1654217211, false,
		@Composable {
			// The three sources differ only in type and label; all get the same
			// ContactsPreviewUtils paging flow and headers, so each is fed identical contacts.
			val state = ContactsViewModel.UiState(
				listOf(
					ContactsViewModel.ContactSourceUiState(
						ContactSource.Type.AddressBook,
						previewTranslationRequest("Address Book"),
						ContactsPreviewUtils.contactsPagingFlow,
						ContactsPreviewUtils.headers,
					),
					ContactsViewModel.ContactSourceUiState(
						ContactSource.Type.Google,
						previewTranslationRequest("Google"),
						ContactsPreviewUtils.contactsPagingFlow,
						ContactsPreviewUtils.headers,
					),
					ContactsViewModel.ContactSourceUiState(
						ContactSource.Type.Office365,
						previewTranslationRequest("Office 365"),
						ContactsPreviewUtils.contactsPagingFlow,
						ContactsPreviewUtils.headers,
					),
				),
				ContactSource.Type.AddressBook,
				true,
			)
			// Both callbacks are empty, so actions raised from the screen have no effect here.
			ContactsScreen(state, {}) {}
		}
	) as @Composable () -> Unit

	internal val `lambda$1085116806`: @Composable () -> Unit = composableLambdaInstance(
		1085116806, false,
		@Composable {
			// rememberString looks up the add text so the icon's content description, which
			// accessibility services read, follows the current translations.
			val addText = rememberString(TextKey.add)
			Icon(
				imageVector = Icons.Filled.Add,
				contentDescription = addText,
			)
		}
	) as @Composable () -> Unit
}
