/*
 * Builds the optional trailing icon for a password field, chosen by the peek mode: Off gives no
 * icon, Toggle gives an icon that flips visibility on each click, and Hold shows the password only
 * while the icon is pressed. The visibility state stays with the caller, which passes it in and
 * gets each change back through toggleVisibility. Two previews render the Toggle and Hold
 * variants.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.composable

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository

/**
 * The result is a composable lambda rather than drawn content, and is null for Off, so the caller
 * can skip the icon slot entirely.
 */
@Composable
fun passwordVisibilityIcon(
    passwordVisible: Boolean,
    peekMode: InitialScreenRepository.PeekMode,
    toggleVisibility: (Boolean) -> Unit = {},
): (@Composable () -> Unit)? = when (peekMode) {
    InitialScreenRepository.PeekMode.Off -> null
    InitialScreenRepository.PeekMode.Toggle -> iconContent {
        // The icon shows the action a click would take: with passwordVisible = true it draws
        // VisibilityOff and a click reports false; with false it draws Visibility and reports
        // true.
        if (passwordVisible) {
            Icon(
                imageVector = Icons.Outlined.VisibilityOff,
                contentDescription = rememberString(TextKey.password),
                modifier = Modifier.clickable { toggleVisibility(false) },
            )
        } else {
            Icon(
                imageVector = Icons.Outlined.Visibility,
                contentDescription = rememberString(TextKey.password),
                modifier = Modifier.clickable { toggleVisibility(true) },
            )
        }
    }

    // Hold ignores passwordVisible and always draws the Visibility icon, since visibility follows
    // the press rather than stored state.
    InitialScreenRepository.PeekMode.Hold -> {
        iconContent {
            HoldVisibilityIcon(toggleVisibility)
        }
    }
}

@Composable
private fun HoldVisibilityIcon(
    toggleVisibility: (Boolean) -> Unit = {},
) {
    // Remembered so the same source survives recomposition; a new instance would restart the
    // LaunchedEffect keyed on it and drop the press in progress.
    val source = remember { MutableInteractionSource() }
    // The password is visible only while the icon is being pressed
    LaunchedEffect(source) {
        // Cancel is handled like Release because a cancelled press never produces a Release, and
        // without it the password would stay shown.
        source.interactions.collect { interaction ->
            when (interaction) {
                is PressInteraction.Press -> toggleVisibility(true)
                is PressInteraction.Release -> toggleVisibility(false)
                is PressInteraction.Cancel -> toggleVisibility(false)
            }
        }
    }
    // The shared source makes clickable emit the press events collected above; onClick is empty
    // because the press and release events do all the work.
    Icon(
        imageVector = Icons.Outlined.Visibility,
        contentDescription = rememberString(TextKey.password),
        modifier = Modifier.clickable(source, LocalIndication.current, onClick = {}),
    )
}

@Preview
@Composable
private fun PasswordVisibilityIconPreview_Toggle(
    @PreviewParameter(PreviewLightDark::class) setup: (PreviewSetup) -> Unit,
) {
    preview(setup) {
        Column {
            // Both Toggle states are stacked, so both icon images appear in one preview.
            passwordVisibilityIcon(passwordVisible = false, peekMode = InitialScreenRepository.PeekMode.Toggle)?.invoke()
            passwordVisibilityIcon(passwordVisible = true, peekMode = InitialScreenRepository.PeekMode.Toggle)?.invoke()
        }
    }
}

@Preview
@Composable
private fun PasswordVisibilityIconPreview_Hold(
    @PreviewParameter(PreviewLightDark::class) setup: (PreviewSetup) -> Unit,
) {
    preview(setup) {
        passwordVisibilityIcon(passwordVisible = false, peekMode = InitialScreenRepository.PeekMode.Hold)?.invoke()
    }
}

/**
 * Gives a composable lambda its composable function type, so the branches of the when in
 * passwordVisibilityIcon share one type.
 */
private fun iconContent(content: @Composable () -> Unit): @Composable () -> Unit = content
