/*
 * Describes a displayable button: labels and optional icons keyed by state, an accessibility
 * description, and optional click and long-click handlers.
 */
package cz.dorvezo.softphone.functions.data

import cz.dorvezo.libsoftphone.assets.ImageAssetDescriptor

public data class FunctionsButtonInfo(
    val label: Map<FunctionsButtonState, String>,
    val icon: Map<FunctionsButtonState, ImageAssetDescriptor>?,
    val contentDescription: String,
    val onClick: OnClick?,
    val onLongClick: OnClick?
) {

    /**
     * Wraps the callback run on click or long click.
     */
    public data class OnClick(
        val action: () -> Unit
    )
}
