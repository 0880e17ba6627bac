/*
 * Shows a person's details as a scrolling list and starts the outside activities the list's
 * actions ask for. The entry composable reads the view model's UI state. If a one-shot event is
 * pending, it launches a web page, an email composer or a ringtone picker, and passes that event's
 * callback as the completion block. It then hands the state to the content composable. The content
 * composable lays out one row per entry and gives each row a divider. Each row picks its layout
 * from the entry's view type.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.google.accompanist.drawablepainter.rememberDrawablePainter

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.rememberComposableLauncherForActivityResult
import cz.dorvezo.android.reactive.extensions.rememberImagePainterFromDescriptorExt
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroDivider
import cz.dorvezo.android.reactive.softphone.compose.widgets.list.AcroListRowItem
import cz.dorvezo.android.reactive.softphone.compose.widgets.list.AcroListRowMultilineItem
import cz.dorvezo.android.reactive.softphone.contracts.OpenWebPageContract
import cz.dorvezo.android.reactive.softphone.contracts.RingtonePickerContract
import cz.dorvezo.android.reactive.softphone.contracts.SendEmailContract
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonInfoEntry
import cz.dorvezo.android.reactive.softphone.screen.person.viewmodel.PersonInfoViewModel
import cz.dorvezo.android.routes.PersonDetailsRequest

/**
 * The default model comes from the Hilt assisted factory, which builds the view model from this
 * request.
 */
@Composable
fun PersonDetailsInfoView(
    request: PersonDetailsRequest,
    values: PaddingValues = PaddingValues(0.dp),
    model: PersonInfoViewModel = hiltViewModel<PersonInfoViewModel, PersonInfoViewModel.Factory> { factory ->
        factory.create(request)
    }
) {
    // Collection pauses while the lifecycle is below STARTED, so events are not acted on while the
    // screen is hidden.
    val uiState = model.uiState.collectAsStateWithLifecycle().value

    // Wrapping each contract in remember keeps the same contract instance across recompositions.
    val ringtoneLauncher =
        rememberComposableLauncherForActivityResult(remember { RingtonePickerContract() })
    val emailLauncher = rememberComposableLauncherForActivityResult(remember { SendEmailContract() })
    val urlLauncher = rememberComposableLauncherForActivityResult(remember { OpenWebPageContract() })
    val context = LocalContext.current

    // Each branch hands the event its own callback. OpenUrl and SendEmail get their onHandled, so
    // the view model learns that the activity finished. PickRingtone gets the picker's result.
    when (uiState.uiEvent) {
        is PersonInfoViewModel.UiEvent.OpenUrl -> {
            urlLauncher.launch(OpenWebPageContract.Config(uiState.uiEvent.url)) {
                uiState.uiEvent.onHandled()
            }
        }
        is PersonInfoViewModel.UiEvent.PickRingtone -> {
            ringtoneLauncher.launch(RingtonePickerContract.Config()) {
                uiState.uiEvent.onResult(it)
            }
        }
        is PersonInfoViewModel.UiEvent.SendEmail -> {
            emailLauncher.launch(SendEmailContract.Config(uiState.uiEvent.email)) {
                uiState.uiEvent.onHandled()
            }
        }
        // With no pending event, only the list is drawn.
        null -> Unit
    }

    PersonDetailsInfoViewContent(
        state = uiState,
        values = values
    )
}

@Composable
internal fun PersonDetailsInfoViewContent(
    state: PersonInfoViewModel.UiState,
    values: PaddingValues
) {
    LazyColumn(
        contentPadding = values
    ) {
        // The index is used only to find the last row, which gets a different divider.
        itemsIndexed(state.entries) { index, entry ->
            PersonDetailsInfoRow(entry) {
                // Example: with 3 entries, rows 0 and 1 get dividers inset by 56.dp, and row 2
                // (size - 1) gets a full-width divider. An empty list produces no rows and no
                // dividers.
                val startPadding = when (index) {
                    state.entries.size - 1 -> 0.dp
                    else -> 56.dp
                }

                AcroDivider(
                    modifier = Modifier.padding(
                        start = startPadding
                    )
                )
            }
        }
    }
}

@Composable
private fun PersonDetailsInfoRow(
    entry: PersonInfoEntry,
    separatorContent: @Composable () -> Unit
) {
    // The cast for Header works only while every entry whose view type is Header is a
    // PersonInfoEntry.Header. Any other type throws ClassCastException.
    when (entry.viewType) {
        // Header rows never call separatorContent, so no divider is drawn under them.
        PersonInfoEntry.ViewType.Header -> PersonDetailHeaderRowItem(item = entry as PersonInfoEntry.Header)

        PersonInfoEntry.ViewType.Value,
        PersonInfoEntry.ViewType.Info,
        -> {
            // The row becomes a click target only when the entry has an action. Otherwise it gets
            // a plain Modifier.
            Column(
                modifier = entry.action?.let { Modifier.clickable { it() } } ?: Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // With no actionIcon, rememberDrawablePainter(null) yields an empty painter, so
                // the icon slot stays blank and the text stays aligned.
                AcroListRowMultilineItem(
                    icon = entry.actionIcon?.rememberImageImageRequestExt()
                        ?.rememberImagePainterFromDescriptorExt()
                        ?: rememberDrawablePainter(null),
                    iconTint = AcroTheme.colors.onSurface,
                    titleColor = AcroTheme.colors.onSurface,
                    title = entry.title.rememberStringTranslationRequestExt(),
                    description = entry.content.rememberStringTranslationRequestExt()
                )

                separatorContent.invoke()
            }
        }

        PersonInfoEntry.ViewType.Reference,
        PersonInfoEntry.ViewType.Setup,
        -> {
            Column(
                modifier = entry.action?.let { Modifier.clickable { it() } } ?: Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Unlike Value and Info rows, these rows show content as the title and title as
                // the description. The title is coloured onBackground instead of onSurface.
                AcroListRowItem(
                    icon = entry.actionIcon?.rememberImageImageRequestExt()
                        ?.rememberImagePainterFromDescriptorExt()
                        ?: rememberDrawablePainter(null),
                    iconColor = AcroTheme.colors.onSurface,
                    titleColor = AcroTheme.colors.onBackground,
                    title = entry.content.rememberStringTranslationRequestExt(),
                    description = entry.title.rememberStringTranslationRequestExt()
                )

                separatorContent.invoke()
            }
        }
    }
}

/**
 * The preview is drawn once for each setup value the PreviewLightDark provider yields.
 */
@Composable
private fun PersonDetailsInfoPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) {
    preview(setup) {

    }
}
