/*
 * Renders the quick-dial edit form as one column: a circular avatar picker, name and number
 * fields, and, only when the edit state has an associated account, an account selector with
 * optional switches. The composables keep no state of their own. Each user action goes up through
 * a callback, and the caller must pass the new values back in as a fresh QuickDialEditUiState. The
 * readOnly flag reaches every part, turning off clicks and switches. A non-null
 * AccountPickerUiState is read as the picker being open, which flips the expand arrow and blocks
 * reopening it.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.composable

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroSwitch
import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIcon
import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIconState
import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIconTheme
import cz.dorvezo.android.reactive.softphone.compose.widgets.icon.ExpandMoreIcon
import cz.dorvezo.android.reactive.softphone.compose.widgets.input.AcroOutlinedTextInput
import cz.dorvezo.android.reactive.softphone.compose.widgets.input.AcroTextInputDefaults
import cz.dorvezo.android.reactive.softphone.repository.data.ImageDescriptor
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel.QuickDialEditViewModel.AccountPickerUiState
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel.QuickDialEditViewModel.AssociatedAccountUiState
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel.QuickDialEditViewModel.QuickDialEditUiState
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.libsoftphone.data.AssetRequest

/**
 * Every callback defaults to a no-op, so a read-only caller can pass only the state and flags.
 */
@Composable
fun QuickDialSetup(
    editUiState: QuickDialEditUiState,
    accountPickerState: AccountPickerUiState?,
    readOnly: Boolean,
    modifier: Modifier = Modifier,
    onNameChange: (String) -> Unit = {},
    onUriChange: (String) -> Unit = {},
    onAvatarClick: () -> Unit = {},
    onAccountClick: () -> Unit = {},
    onBlfChange: (Boolean) -> Unit = {},
    onForceCallsChange: (Boolean) -> Unit = {}
) = Column(
    modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally
) {
    // The avatar is turned into an image request only when it is non-null; otherwise AvatarSelect
    // gets a null descriptor and AvatarIconState is built from null.
    AvatarSelect(
        editUiState.avatar?.rememberImageImageRequestExt(),
        readOnly,
        Modifier
            .padding(16.dp)
            .size(80.dp),
        onAvatarClick
    )

    AcroOutlinedTextInput(
        value = editUiState.displayName,
        modifier = Modifier
            .padding(vertical = 16.dp)
            .fillMaxWidth(),
        hint = TextKey.name.rememberString(),
        readOnly = readOnly,
        onValueChange = onNameChange,
    )

    AcroOutlinedTextInput(
        value = editUiState.uri,
        modifier = Modifier
            .padding(bottom = 16.dp)
            .fillMaxWidth(),
        hint = TextKey.phone.rememberString(),
        readOnly = readOnly,
        onValueChange = onUriChange,
    )

    // The whole account section is skipped when associatedAccount is null. Its expanded flag is
    // simply whether a picker state exists: accountPickerState = null gives false, and any
    // non-null value gives true.
    editUiState.associatedAccount?.let {
        AssociatedAccountSelect(
            it,
            accountPickerState != null,
            readOnly,
            Modifier
                .padding(top = 24.dp)
                .fillMaxWidth(),
            onAccountClick,
            onBlfChange,
            onForceCallsChange
        )
    }
}

/**
 * The clip comes before clickable, so the touch area and ripple follow the circle rather than the
 * square box. Clicks are turned off entirely in read-only mode.
 */
@Composable
private fun AvatarSelect(
    descriptor: ImageDescriptor?,
    readOnly: Boolean,
    modifier: Modifier,
    onClick: () -> Unit
) = Box(
    modifier = modifier
        .clip(CircleShape)
        .clickable(enabled = !readOnly, onClick = onClick),
    contentAlignment = Alignment.TopStart
) {
    // The default avatar appearance is copied with only the supporting camera icon and its 0.45f
    // scale replaced, so other theme settings stay in place.
    AvatarIcon(
        state = AvatarIconState(descriptor),
        appearance = AvatarIconTheme.appearance().copy(
            supportingIcon = AssetRequest.resource(R.drawable.ic_camera_outlined),
            supportingIconScale = 0.45f
        )
    )
}

/**
 * animateContentSize animates height changes when a switch row appears or disappears because
 * useForBlf or useForCalls turns null or non-null.
 */
@Composable
private fun AssociatedAccountSelect(
    state: AssociatedAccountUiState,
    expanded: Boolean,
    readOnly: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
    onBlfChange: (Boolean) -> Unit,
    onForceCallsChange: (Boolean) -> Unit
) = Column(
    modifier = modifier.animateContentSize(),
    horizontalAlignment = Alignment.Start
) {
    // The field is disabled and read-only, and disabledTextColor is set to tertiary so the account
    // name is not drawn in the greyed disabled colour. The click works only when both flags are
    // false: readOnly = false with expanded = true ignores taps, so an open picker cannot be
    // opened again.
    AcroOutlinedTextInput(
        value = state.displayName.rememberStringTranslationRequestExt(),
        // The field only acts as a click target that opens the account picker
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp)
            .focusProperties { canFocus = false }
            .clickable(enabled = !readOnly && !expanded, onClick = onClick),
        appearance = with(AcroTextInputDefaults) { outlined().readOnly() }
            .copy(disabledTextColor = AcroTheme.colors.tertiary),
        hint = TextKey.associated_account.rememberString(),
        enabled = false,
        readOnly = true,
        singleLine = true,
        onValueChange = { },
        trailingIcon = {
            if (!readOnly) {
                // The arrow is shown only when the field can be clicked in principle, and it turns
                // to match the expanded flag.
                ExpandMoreIcon(expanded = expanded, modifier = Modifier.padding(16.dp))
            }
        }
    )
    // A null useForBlf hides the busy-lamp row. False still shows the row, with the switch off.
    state.useForBlf?.let {
        InputSwitch(
            label = TextKey.enable_busy_lamp.rememberString(),
            checked = it,
            readOnly = readOnly,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            onCheckedChange = onBlfChange
        )
    }
    // Same rule for the force-calls row: null hides it, and a Boolean shows it with that checked
    // state.
    state.useForCalls?.let {
        InputSwitch(
            label = TextKey.force_quickdial_account.rememberString(),
            checked = it,
            readOnly = readOnly,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            onCheckedChange = onForceCallsChange
        )
    }
}

/**
 * The label row is shared by both account switches. readOnly maps directly to the switch's enabled
 * flag.
 */
@Composable
private fun InputSwitch(
    label: String,
    checked: Boolean,
    readOnly: Boolean,
    modifier: Modifier,
    onCheckedChange: (Boolean) -> Unit
) = Row(
    modifier = modifier,
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically
) {
    // weight(1f) gives the label all the width the switch does not use. maxLines 1 with ellipsis
    // keeps a long translation from pushing the switch out of the row.
    Text(
        modifier = Modifier
            .weight(1f)
            .padding(end = 16.dp),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        text = label,
        color = AcroTheme.colors.onBackground,
        style = MaterialTheme.typography.bodyLarge
    )
    AcroSwitch(checked = checked, onCheckedChange = onCheckedChange, enabled = !readOnly)
}

@Composable
fun QuickDialSetupPreview(
    @PreviewParameter(provider = PreviewLightDark::class) scope: PreviewSetup.() -> Unit
) = preview({
    // The scope from the light or dark preview parameter runs first, so theme setup is applied
    // before the translation table is added.
    scope()
    // Supplies fixed English strings for each TextKey that the form reads, plus TextKey.save, so
    // rememberString has text to return in the preview.
    translationsFromTranslationKeys(
        TextKey.save to "Save",
        TextKey.enable_busy_lamp to "Enable BLF",
        TextKey.force_quickdial_account to "Use for calls",
        TextKey.associated_account to "Associated account",
        TextKey.phone to "Phone number",
        TextKey.name to "Name"
    )
}) {
}
