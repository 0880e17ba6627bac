/*
 * Builds the dialer keypad screen. A route composable gets a tab-scoped KeyPadViewModel and the
 * fragment-scoped HomeViewModel. It pushes the keypad's app bar config into the home view model
 * and collects the UI state in step with the lifecycle. The stateless KeyPadScreen draws that
 * state: an optional cropped background image, the typed number, an add-to-contacts label and the
 * key layout. Key presses go back to the view model's onKeyEvent.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.keypad.composable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.compose.LocalFragment
import coil.compose.AsyncImage
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.Acrofold
import cz.dorvezo.android.reactive.softphone.screen.home.host.viewmodel.HomeViewModel
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.data.KeypadViewData
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.viewmodel.KeyPadViewModel
import cz.dorvezo.android.reactive.extensions.rememberImageRequestFromDescriptorExt
import kotlinx.coroutines.flow.update

/**
 * The keypad view model is built through its assisted Factory with tabId, so each tab has its own
 * instance. The HomeViewModel is scoped to the hosting fragment, so it is shared with the home
 * host.
 */
@Composable
fun KeyPadScreenRoute(tabId: String, keyPadViewModel: KeyPadViewModel = hiltViewModel<KeyPadViewModel, KeyPadViewModel.Factory>(creationCallback = { factory -> factory.create(tabId) }), homeViewModel: HomeViewModel = hiltViewModel(LocalFragment.current)) {
	// Keyed on the view model instance, so the write runs again only when a different instance
	// arrives. The update lambda ignores the previous value and puts in the keypad's config.
	LaunchedEffect(keyPadViewModel) { homeViewModel.appBarConfig.update { keyPadViewModel.appBarConfig } }
	// Collection pauses while the lifecycle is below STARTED.
	val uiState by keyPadViewModel.uiState.collectAsStateWithLifecycle()
	KeyPadScreen(uiState, keyPadViewModel::onKeyEvent)
}

@Composable
internal fun KeyPadScreen(uiState: KeyPadViewModel.UiState, onKeyEvent: (KeypadViewData.KeyEvent) -> Unit) {
	Acrofold {
		Box(Modifier.fillMaxSize()) {
			// Background image
			val imageRequest = uiState.keypadTheme.background
				?.let { imageAsset -> rememberImageImageRequestExt(imageAsset) }
				?.let { descriptor -> descriptor.rememberImageRequestFromDescriptorExt() }
			// Each let step is skipped when the previous one yields null, so a theme with no
			// background draws no image.
			if(imageRequest != null) {
				AsyncImage(
					model = imageRequest,
					contentDescription = null,
					modifier = Modifier.fillMaxSize(),
					contentScale = ContentScale.Crop,
				)
			}

			// Typed number and keys
			Column(
				Modifier
					.fillMaxSize()
					.consumeWindowInsetsPadding(),
				verticalArrangement = Arrangement.Top,
				horizontalAlignment = Alignment.CenterHorizontally,
			) {
				// The two weighted spacers split the free height 2:1. For example, 300dp of free
				// height puts 200dp above the number and 100dp above the keys.
				Spacer(Modifier.weight(2F))
				// The number and its label both hide while the input is empty. The fixed 8dp
				// spacer between them stays.
				AnimatedVisibility(uiState.inputNumber.isNotEmpty()) {
					Text(uiState.inputNumber, style = MaterialTheme.typography.headlineMedium)
				}
				Spacer(Modifier.height(8.dp))
				AnimatedVisibility(uiState.inputNumber.isNotEmpty()) {
					Text(rememberString(TextKey.add_to_contacts), style = MaterialTheme.typography.titleSmall)
				}
				Spacer(Modifier.weight(1F))
				KeyPadLayout(uiState.keypadTheme.keysAppearance, onKeyEvent = onKeyEvent)
			}
		}
	}
}

@Composable
private fun KeyPadScreenPreview(@PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit) {
	// The first lambda sets the preview's theme variant and seeds the label's translation, so
	// rememberString has a text to show.
	preview({
		setup()
		translationsFromTranslationKeys(TextKey.add_to_contacts to "Add to Contacts")
	}) {
		KeyPadScreen(uiState = KeyPadViewModel.UiState(), onKeyEvent = {})
	}
}
