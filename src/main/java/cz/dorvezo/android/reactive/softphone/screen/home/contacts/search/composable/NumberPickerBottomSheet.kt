/*
 * Renders a modal bottom sheet that lists a contact's phone numbers under a header showing the
 * contact's name, avatar and BLF state, and reports the tapped number through a callback. The
 * public composable only wraps the content in the sheet and forwards dismissal to onDismiss. The
 * private content composable draws the header, a title and one clickable row per number, with a
 * divider after each row. Tapping a row only calls onNumberSelected, so whether the sheet closes
 * is up to the caller. A preview renders the content alone with two numbers, one of them
 * unlabeled, and stubbed translations.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroDivider
import cz.dorvezo.android.reactive.softphone.compose.widgets.blf.BlfIndicatorState
import cz.dorvezo.android.reactive.softphone.compose.widgets.bottomsheet.AcroBottomSheet
import cz.dorvezo.android.reactive.softphone.repository.data.ImageDescriptor
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.data.ContactNumberItem

/**
 * Bottom sheet that lets the user choose one of a contact's numbers.
 */
@Composable
fun NumberPickerBottomSheet(
    displayName: String,
    avatar: ImageDescriptor?,
    blf: BlfIndicatorState?,
    numbers: List<ContactNumberItem>,
    sheetState: SheetState = rememberModalBottomSheetState(),
    onNumberSelected: (ContactNumberItem) -> Unit,
    onDismiss: () -> Unit,
) {
    // The sheetState defaults to a freshly remembered state, but a caller can pass its own so that
    // it can control or observe the sheet it is showing.
    AcroBottomSheet(
        onDismissRequest = onDismiss,
        state = sheetState,
    ) {
        NumberPickerContent(
            displayName = displayName,
            avatar = avatar,
            blf = blf,
            numbers = numbers,
            onNumberSelected = onNumberSelected,
        )
    }
}

@Composable
private fun NumberPickerContent(
    displayName: String,
    avatar: ImageDescriptor?,
    blf: BlfIndicatorState?,
    numbers: List<ContactNumberItem>,
    onNumberSelected: (ContactNumberItem) -> Unit,
) {
    // This one horizontal inset is shared by the header, divider and title, so they line up with
    // the 24.dp padding that NumberListItem applies to its own texts.
    val contentModifier = Modifier.padding(horizontal = 24.dp)

    // The whole column scrolls, and rows are built eagerly with forEachIndexed rather than lazily,
    // so every number's row is composed even when it is off screen.
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        PersonInfoHeaderColumn(
            displayName = displayName,
            modifier = contentModifier,
            imageDescriptor = avatar,
            blfIndicatorState = blf,
        )

        Spacer(modifier = Modifier.height(16.dp))
        AcroDivider(modifier = contentModifier)
        Spacer(modifier = Modifier.height(28.dp))

        Text(
            text = rememberString(TextKey.select_phone_number),
            modifier = contentModifier,
            color = AcroTheme.colors.onBackground,
            style = MaterialTheme.typography.titleSmall,
        )

        Spacer(modifier = Modifier.height(8.dp))

        // list of numbers -- clicking one of them selects it;
        // the divider after the last one spans the full width
        numbers.forEachIndexed { index, item ->
            NumberListItem(
                uri = item.uri,
                label = item.label,
                onClick = { onNumberSelected(item) },
            )
            // Tracing two numbers: index 0 gets a divider inset 24.dp from the start, while index
            // 1 equals lastIndex and gets a zero inset. An empty list produces no rows or
            // dividers, leaving only the header and title.
            AcroDivider(modifier = Modifier.padding(start = if (index == numbers.lastIndex) 0.dp else 24.dp))
        }
    }
}

@Composable
private fun NumberListItem(
    uri: String,
    label: String?,
    onClick: () -> Unit,
) {
    // The clickable modifier sits on the full-width column, so the whole row, including both
    // spacers, is the tap target.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() },
        verticalArrangement = Arrangement.Center,
    ) {
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            modifier = Modifier.padding(horizontal = 24.dp),
            text = uri,
            color = AcroTheme.colors.primaryContainer,
            style = MaterialTheme.typography.bodyLarge,
        )
        // A null label falls back to the translated unknown text, so each row always shows two
        // lines and keeps the same height.
        Text(
            modifier = Modifier.padding(horizontal = 24.dp),
            text = label ?: rememberString(TextKey.unknown),
            color = AcroTheme.colors.onBackground,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(modifier = Modifier.height(8.dp))
    }
}

//region Preview
@Preview
@Composable
private fun NumberPickerContentPreview(
    @PreviewParameter(provider = PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) {
    // The light/dark setup runs first, and then the two text keys that the content reads are
    // registered with display strings.
    preview({
        setup()
        translationsFromTranslationKeys(
            TextKey.select_phone_number to "Select Phone Number",
            TextKey.unknown to "Unknown",
        )
    }) {
        // The second number has a null label so that the preview also shows the fallback text.
        NumberPickerContent(
            displayName = "John Smith",
            avatar = null,
            blf = null,
            numbers = listOf(
                ContactNumberItem(uri = "+1234567888", label = "work"),
                ContactNumberItem(uri = "+1234567999", label = null),
            ),
            onNumberSelected = {},
        )
    }
}
//endregion
