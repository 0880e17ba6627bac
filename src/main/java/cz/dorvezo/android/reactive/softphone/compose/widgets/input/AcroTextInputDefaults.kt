/*
 * Builds colour and text-style sets for the app's text inputs from the current theme. `filled` and
 * `outlined` produce base `Appearance` values, which differ only in their unfocused accent:
 * `inverseSurface` for filled and `tertiaryContainer` for outlined. The `dialog` and `readOnly`
 * extensions then adjust a base value through data-class copies. `toColors` or
 * `toOutlineTextColors` turns the result into Material3 `TextFieldColors`.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.input

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

/**
 * All functions read theme values through composition locals, so they can only be called inside a
 * composable.
 */
object AcroTextInputDefaults {
	@Composable
	fun filled(): Appearance {
		// Every disabled colour is the matching enabled colour at alpha 0.5. For example, the
		// disabled label is `inverseSurface` at half opacity, and the disabled container is the
		// background at half opacity.
		return Appearance(
			containerColor = MaterialTheme.colorScheme.background,
			focusedIndicatorColor = AcroTheme.colors.primaryContainer,
			unfocusedIndicatorColor = AcroTheme.colors.inverseSurface,
			focusedLabelColor = AcroTheme.colors.primaryContainer,
			unfocusedLabelColor = AcroTheme.colors.inverseSurface,
			focusedTrailingIconColor = AcroTheme.colors.primaryContainer,
			unfocusedTrailingIconColor = AcroTheme.colors.inverseSurface,
			textStyle = MaterialTheme.typography.titleMedium,
			focusedTextColor = AcroTheme.colors.onSurface,
			unfocusedTextColor = AcroTheme.colors.onSurface,
			placeholderColor = AcroTheme.colors.onSurface,
			disabledTextColor = AcroTheme.colors.inverseSurface.copy(alpha = 0.5F),
			disabledContainerColor = MaterialTheme.colorScheme.background.copy(alpha = 0.5F),
			disabledLabelColor = AcroTheme.colors.inverseSurface.copy(alpha = 0.5F),
			disabledPlaceholderColor = AcroTheme.colors.onSurface.copy(alpha = 0.5F),
			disabledIndicatorColor = AcroTheme.colors.inverseSurface.copy(alpha = 0.5F),
		)
	}

	@Composable
	fun outlined(): Appearance {
		// Same layout as `filled`, but the unfocused indicator, label and icon use
		// `tertiaryContainer`. The disabled text, label and indicator are that colour at alpha
		// 0.5.
		return Appearance(
			containerColor = MaterialTheme.colorScheme.background,
			focusedIndicatorColor = AcroTheme.colors.primaryContainer,
			unfocusedIndicatorColor = AcroTheme.colors.tertiaryContainer,
			focusedLabelColor = AcroTheme.colors.primaryContainer,
			unfocusedLabelColor = AcroTheme.colors.tertiaryContainer,
			focusedTrailingIconColor = AcroTheme.colors.primaryContainer,
			unfocusedTrailingIconColor = AcroTheme.colors.tertiaryContainer,
			textStyle = MaterialTheme.typography.titleMedium,
			focusedTextColor = AcroTheme.colors.onSurface,
			unfocusedTextColor = AcroTheme.colors.onSurface,
			placeholderColor = AcroTheme.colors.onSurface,
			disabledTextColor = AcroTheme.colors.tertiaryContainer.copy(alpha = 0.5F),
			disabledContainerColor = MaterialTheme.colorScheme.background.copy(alpha = 0.5F),
			disabledLabelColor = AcroTheme.colors.tertiaryContainer.copy(alpha = 0.5F),
			disabledPlaceholderColor = AcroTheme.colors.onSurface.copy(alpha = 0.5F),
			disabledIndicatorColor = AcroTheme.colors.tertiaryContainer.copy(alpha = 0.5F),
		)
	}

	@Composable
	fun Appearance.dialog(): Appearance {
		// Only the enabled container colour changes; `disabledContainerColor` keeps whatever the
		// receiver had. It can be chained with `readOnly` in either order with the same result,
		// since the two touch different fields.
		return this.copy(
			containerColor = AcroTheme.colors.onBackground
		)
	}

	@Composable
	fun Appearance.readOnly(): Appearance {
		// Replaces all five disabled colours with fully opaque ones. A disabled field built from
		// this stays as readable as an enabled one instead of showing the half-alpha defaults.
		return this.copy(
			disabledTextColor = AcroTheme.colors.tertiaryContainer,
			disabledContainerColor = MaterialTheme.colorScheme.background,
			disabledLabelColor = AcroTheme.colors.onBackground,
			disabledPlaceholderColor = AcroTheme.colors.tertiaryContainer,
			disabledIndicatorColor = AcroTheme.colors.onBackground
		)
	}

	/**
	 * An immutable bundle, so variants are made with `copy` rather than by mutation.
	 */
	data class Appearance(
		val containerColor: Color,
		val focusedIndicatorColor: Color,
		val unfocusedIndicatorColor: Color,
		val focusedLabelColor: Color,
		val unfocusedLabelColor: Color,
		val focusedTrailingIconColor: Color,
		val unfocusedTrailingIconColor: Color,
		val textStyle: TextStyle,
		val focusedTextColor: Color,
		val unfocusedTextColor: Color,
		val placeholderColor: Color,
		val disabledTextColor: Color,
		val disabledContainerColor: Color,
		val disabledLabelColor: Color,
		val disabledPlaceholderColor: Color,
		val disabledIndicatorColor: Color
	) {
		@Composable
		fun toColors(): TextFieldColors {
			// Starting from `TextFieldDefaults.colors()` keeps every colour not listed here
			// (cursor, selection, error and others) at the Material default. `containerColor` is
			// used for the focused, unfocused and error containers, so the error state does not
			// change the background. `textStyle` is not mapped because `TextFieldColors` holds
			// only colours.
			return TextFieldDefaults.colors().copy(
				focusedTextColor = focusedTextColor,
				unfocusedTextColor = unfocusedTextColor,
				disabledTextColor = disabledTextColor,
				focusedContainerColor = containerColor,
				unfocusedContainerColor = containerColor,
				disabledContainerColor = disabledContainerColor,
				errorContainerColor = containerColor,
				focusedIndicatorColor = focusedIndicatorColor,
				unfocusedIndicatorColor = unfocusedIndicatorColor,
				disabledIndicatorColor = disabledIndicatorColor,
				focusedTrailingIconColor = focusedTrailingIconColor,
				unfocusedTrailingIconColor = unfocusedTrailingIconColor,
				focusedLabelColor = focusedLabelColor,
				unfocusedLabelColor = unfocusedLabelColor,
				disabledLabelColor = disabledLabelColor,
				disabledPlaceholderColor = disabledPlaceholderColor
			)
		}

		@Composable
		fun toOutlineTextColors(): TextFieldColors {
			// The mapping is identical to `toColors`, but the base is the outlined defaults. In an
			// outlined field the indicator colours colour the border outline rather than an
			// underline.
			return OutlinedTextFieldDefaults.colors().copy(
				focusedTextColor = focusedTextColor,
				unfocusedTextColor = unfocusedTextColor,
				disabledTextColor = disabledTextColor,
				focusedContainerColor = containerColor,
				unfocusedContainerColor = containerColor,
				disabledContainerColor = disabledContainerColor,
				errorContainerColor = containerColor,
				focusedIndicatorColor = focusedIndicatorColor,
				unfocusedIndicatorColor = unfocusedIndicatorColor,
				disabledIndicatorColor = disabledIndicatorColor,
				focusedTrailingIconColor = focusedTrailingIconColor,
				unfocusedTrailingIconColor = unfocusedTrailingIconColor,
				focusedLabelColor = focusedLabelColor,
				unfocusedLabelColor = unfocusedLabelColor,
				disabledLabelColor = disabledLabelColor,
				disabledPlaceholderColor = disabledPlaceholderColor
			)
		}
	}
}
