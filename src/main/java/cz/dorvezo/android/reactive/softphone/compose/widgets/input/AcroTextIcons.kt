/*
 * Draws a clickable clear icon for text inputs that reports an empty string through a callback,
 * and a preview that renders it inside a preview scope.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.input

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.Icon
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.ui.R

/**
 * The icon keeps no text of its own: the caller must apply the reported empty string to its own
 * field state.
 */
@Composable
fun AcroTextInputClearIcon(
	onValueChange: (value: String) -> Unit,
) {
	// The interaction source is remembered so it survives recomposition, and the ripple is
	// unbounded so it spreads past the icon's bounds.
	Icon(
		painter = painterResource(id = R.drawable.ic_clear_input),
		contentDescription = "",
		modifier = Modifier.clickable(
			interactionSource = remember { MutableInteractionSource() },
			indication = ripple(bounded = false),
			onClick = {
				onValueChange("")
			}
		),
	)
}

@Composable
fun PreviewAcroTextInputClearIcon(
	@PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit
) {
	scope.preview {
		// The no-op callback means taps in the preview change nothing.
		AcroTextInputClearIcon(onValueChange = {})
	}
}
