/*
 * Provides shared Compose styles and small building blocks for form screens: text styles taken
 * from Material typography and recolored with AcroTheme colors, plus composables for titles,
 * descriptions, circular icons and outlined buttons. Title and Description both delegate to the
 * private FormsTextField, which turns a FormsText into an AnnotatedString through rememberString
 * and draws it with the given style and line limits. The style getters are @Composable because
 * they read theme values, so they can only be read during composition, including as parameter
 * defaults.
 */
package cz.dorvezo.android.reactive.softphone.forms.theme

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.reactive.extensions.rememberImagePainterFromDescriptorDpExt
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.repository.data.ImageDescriptor
import cz.dorvezo.libsoftphone.data.TranslationRequest

object FormsTheme {
    /**
     * The getter builds a new style on every read, so it always reflects the current theme colors.
     */
    val titleText: TextStyle
        @Composable
        get() = MaterialTheme.typography.titleMedium.copy(
            color = AcroTheme.colors.onSurface,
        )

    /**
     * Keeps titleText's size and weight and changes only the color, so the two styles stay aligned
     * if titleText changes.
     */
    val titleTextLight: TextStyle
        @Composable
        get() = titleText.copy(
            color = AcroTheme.colors.tertiaryContainer
        )

    val contentText: TextStyle
        @Composable
        get() = MaterialTheme.typography.bodyMedium.copy(
            color = AcroTheme.colors.onSurface
        )

    val contentTextLight: TextStyle
        @Composable
        get() = contentText.copy(
            color = AcroTheme.colors.tertiaryContainer
        )

    /**
     * Being a data class, two FormsText values with equal requests and flags compare equal.
     */
    data class FormsText(
        val text: TranslationRequest,
        val isHtml: Boolean = false
    ) {
        // Translates the request and, when flagged as HTML, parses the markup into styled text
        @Composable
        fun rememberString() = text.rememberStringTranslationRequestExt().let {
            // Keyed on the translated string, so the HTML parse runs again only when the
            // translation changes, for example after a language switch, not on every
            // recomposition.
            remember(it) {
                // With isHtml false the string is wrapped unparsed, so any tags in it show as
                // literal text.
                when (isHtml) {
                    true -> AnnotatedString.fromHtml(it)
                    else -> AnnotatedString(it)
                }
            }
        }
    }

    /**
     * Defaults to a single line ending in an ellipsis, unlike Description, which wraps without a
     * limit.
     */
    @Composable
    fun Title(
        text: FormsText,
        modifier: Modifier = Modifier,
        style: TextStyle = titleText,
        maxLines: Int = 1,
        overflow: TextOverflow = TextOverflow.Ellipsis
    ) = FormsTextField(
        text = text,
        style = style,
        maxLines = maxLines,
        overflow = overflow,
        modifier = modifier
    )

    /**
     * Defaults to unlimited lines, so a long paragraph wraps across as many lines as it needs.
     */
    @Composable
    fun Description(
        description: FormsText,
        modifier: Modifier = Modifier,
        style: TextStyle = contentTextLight,
        overflow: TextOverflow = TextOverflow.Ellipsis,
        maxLines: Int = Int.MAX_VALUE
    ) = FormsTextField(
        text = description,
        style = style,
        maxLines = maxLines,
        overflow = overflow,
        modifier = modifier
    )

    /**
     * wrapContentSize centers the 45dp image when the caller's modifier gives a larger area.
     */
    @Composable
    fun FormsIcon(
        icon: ImageDescriptor,
        contentDescription: String?,
        modifier: Modifier = Modifier
    ) = Box(modifier = modifier.wrapContentSize(align = Alignment.Center)) {
        // The painter is requested at the same 45dp as the layout size, and the circular clip
        // crops its square corners.
        Image(
            painter = icon.rememberImagePainterFromDescriptorDpExt(45.dp),
            contentDescription = contentDescription,
            modifier = Modifier
                .size(45.dp)
                .clip(CircleShape)
        )
    }

    /**
     * Text and icon are both optional; with both null the button has no content. The colors
     * default is built from contentColor, so passing custom colors without contentColor leaves the
     * border onPrimary.
     */
    @Composable
    fun FormsButton(
        text: String? = null,
        icon: ImageDescriptor? = null,
        enabled: Boolean = true,
        modifier: Modifier = Modifier,
        onClick: () -> Unit,
        contentColor: Color = AcroTheme.colors.onPrimary,
        colors: ButtonColors = ButtonDefaults.outlinedButtonColors(
            contentColor = contentColor,
            disabledContentColor = AcroTheme.colors.tertiaryContainer,
        ),
    ) {
        val iconSizeDp = 24.dp

        // The border brush comes from contentColor rather than colors, so the border keeps its
        // color when the button is disabled.
        val border = ButtonDefaults.outlinedButtonBorder.copy(
            brush = SolidColor(contentColor)
        )

        OutlinedButton(
            onClick = onClick,
            modifier = modifier,
            enabled = enabled,
            colors = colors,
            border = border
        ) {
            // The icon is placed before the text and padded 5dp on each side.
            if (icon != null) {
                val painter = icon.rememberImagePainterFromDescriptorDpExt(iconSizeDp)
                // The button text doubles as the icon's description, so an icon-only button has a
                // null description.
                Icon(
                    painter = painter,
                    contentDescription = text,
                    modifier = Modifier.padding(start = 5.dp, end = 5.dp)
                )
            }

            if (text != null) {
                Text(
                    text = text
                )
            }
        }
    }

    /**
     * softWrap is true, so long lines wrap at word boundaries. Text beyond maxLines is cut by the
     * overflow mode.
     */
    @Composable
    private fun FormsTextField(
        text: FormsText,
        style: TextStyle,
        maxLines: Int,
        overflow: TextOverflow,
        modifier: Modifier = Modifier,
    ) = Text(
        text = text.rememberString(),
        modifier = modifier,
        overflow = overflow,
        softWrap = true,
        maxLines = maxLines,
        style = style
    )
}
