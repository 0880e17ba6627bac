/*
 * Draws one row of the permission wizard that the user can expand: an icon, the translated name
 * and an optional required label, then either a grant button or a granted label, and an arrow that
 * turns to show whether the row is open. The caller owns the expansion state: it passes expanded
 * and onExpandClick, and a tap on the whole column and a tap on the arrow button both call that
 * same callback. When the row is open, the translated description appears below it. The two
 * previews register translations for every text key the row uses, so its labels resolve.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.permissions.composable

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.rememberImagePainterFromDescriptorExt
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.button.RoundCornersFilledButton
import cz.dorvezo.android.reactive.softphone.compose.widgets.button.RoundCornersFilledButtonDefaults
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission
import cz.dorvezo.android.reactive.softphone.screen.wizard.permissions.data.WizardPermission
import cz.dorvezo.android.reactive.ui.R

/**
 * Passed as the label of the arrow's rotation animation, which names that animation in Compose
 * tooling.
 */
internal const val PERMISSION_ARROW_ROTATION_LABEL = "WizardPermissionExpandArrow"

@Composable
internal fun WizardPermissionRowItem(
    expanded: Boolean,
    onExpandClick: () -> Unit,
    permission: WizardPermission,
    onGrantClick: (WizardPermission) -> Unit,
) {

    // animateContentSize smooths the change in height when the description appears or goes away.
    // The clickable covers the whole column, description included. The grant button and the
    // arrow's IconButton take their own taps first, so a tap on the grant button does not open or
    // close the row.
    Column(
        modifier = Modifier
            .animateContentSize()
            .clickable(onClick = onExpandClick),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // PermissionInfo is a RowScope extension so that its text column can use weight(1f).
            // That column takes all the free width and pushes the buttons to the end of the row.
            PermissionInfo(permission)
            PermissionButtons(permission, expanded, onGrantClick, onExpandClick)
        }

        // The description, and its translation request, are composed only while the row is open.
        if (expanded) {
            PermissionDescription(
                description = rememberStringTranslationRequestExt(
                    stringRequest = permission.description,
                ),
            )
        }
    }
}

@Composable
private fun RowScope.PermissionInfo(permission: WizardPermission) {
    // The 24dp spacer, the 20dp icon and the 16dp spacer add up to 60dp. That equals the
    // description's start padding, so the description lines up under the name text.
    Spacer(Modifier.width(24.dp))
    // The icon is decorative, so it has a null contentDescription. Its 18dp vertical padding on
    // each side of 20dp gives the row a height of at least 56dp.
    Icon(
        painter = rememberImageImageRequestExt(
            imageRequest = permission.icon,
        ).rememberImagePainterFromDescriptorExt(),
        contentDescription = null,
        modifier = Modifier.padding(vertical = 18.dp).size(20.dp),
        tint = AcroTheme.colors.onSurface,
    )
    Spacer(Modifier.width(16.dp))
    Column(
        modifier = Modifier.weight(1f),
    ) {
        Text(
            text = rememberStringTranslationRequestExt(
                stringRequest = permission.name,
            ),
            color = AcroTheme.colors.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium,
        )
        // Only a Required priority adds the second line; any other priority shows the name alone.
        if (permission.priority is WizardPermission.Priority.Required) {
            Text(
                text = rememberString(TextKey.required),
                color = AcroTheme.colors.onBackground,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

@Composable
private fun PermissionButtons(
    permission: WizardPermission,
    expanded: Boolean,
    onGrantClick: (WizardPermission) -> Unit,
    onExpandClick: () -> Unit,
) {
    // The arrow animates from 0 to 180 degrees when the row opens, so the expand-more icon points
    // up, and it animates back when the row closes.
    val rotationAngle: Float by animateFloatAsState(
        targetValue = if (expanded) 180f else 0f,
        label = PERMISSION_ARROW_ROTATION_LABEL,
    )
    // A granted permission shows a plain label instead of the button, so onGrantClick cannot be
    // reached for it.
    if (permission.isGranted) {
        Text(
            text = rememberString(TextKey.granted),
            color = AcroTheme.colors.onSecondary,
            style = MaterialTheme.typography.labelLarge,
        )
    } else {
        // The row's own permission is handed back, so one handler can serve every row in the list.
        RoundCornersFilledButton(
            text = rememberString(TextKey.grant),
            appearance = RoundCornersFilledButtonDefaults.secondary(),
            onClick = { onGrantClick(permission) },
        )
    }
    IconButton(onClick = onExpandClick) {
        Icon(
            // Rotate down or up
            painter = painterResource(R.drawable.ic_expand_more),
            contentDescription = rememberString(TextKey.expand_more_content_description),
            modifier = Modifier.rotate(rotationAngle),
            tint = AcroTheme.colors.onSurface,
        )
    }
    Spacer(Modifier.width(8.dp))
}

@Composable
private fun PermissionDescription(
    description: String,
) {
    Text(
        text = description,
        modifier = Modifier
            .padding(
                start = 60.dp,
                end = 24.dp,
                bottom = 16.dp,
            ),
        color = AcroTheme.colors.onSurface,
        style = MaterialTheme.typography.bodySmall,
    )
}

/**
 * Maps each TextKey that rememberString reads in this file to English text, so the previews show
 * labels.
 */
private fun PreviewSetup.addTransaltions() {
    translationsFromTranslationKeys(
        TextKey.required to "Required",
        TextKey.grant to "Grant",
        TextKey.granted to "Granted",
        TextKey.expand_more_content_description to "Expand more",
    )
}

/**
 * Shows the open state with a denied permission, so both the grant button and the description are
 * visible.
 */
@Composable
private fun WizardPermissionRowItemPreview(
    @PreviewParameter(PreviewLightDark::class) content: PreviewSetup.() -> Unit,
) = preview({
    content()

    addTransaltions()
}) {
    WizardPermissionRowItem(
        expanded = true,
        onExpandClick = {},
        permission = WizardPermission.Microphone(
            ids = emptySet(),
            priority = WizardPermission.Priority.Required(weight = 0),
            status = AndroidPermission.Status.DeniedForNow,
        ),
        onGrantClick = {},
    )
}

/**
 * Shows the closed state with a granted permission, so the granted label appears and there is no
 * description.
 */
@Composable
private fun WizardPermissionGrantedRowItemPreview(
    @PreviewParameter(PreviewLightDark::class) content: PreviewSetup.() -> Unit,
) = preview({
    content()

    addTransaltions()
}) {
    WizardPermissionRowItem(
        expanded = false,
        onExpandClick = {},
        permission = WizardPermission.Microphone(
            ids = emptySet(),
            priority = WizardPermission.Priority.Required(weight = 0),
            status = AndroidPermission.Status.Granted,
        ),
        onGrantClick = {},
    )
}
