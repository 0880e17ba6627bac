/*
 * Builds a permission widget with raw, non-HTML title and description text and a permission name
 * chosen per instance.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import android.Manifest
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetPermission
import cz.dorvezo.libsoftphone.data.TranslationRequest

class Permission internal constructor(
    title: String?,
    description: String?,
) : FormsWidgetPermission {
    override val isTitleHTML: Boolean? = false
    override val title: TranslationRequest? = title?.let(TranslationRequest::raw)
    override val isDescriptionHTML: Boolean? = false
    override val description: TranslationRequest? = description?.let(TranslationRequest::raw)
    /**
     * Picks one of six names at random on each construction, mixing Android manifest permissions
     * with app-defined strings. Two widgets built with the same arguments may therefore request
     * different permissions.
     */
    override val permissionName: String = listOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CALL_PHONE,
        "dorvezo.permission.BATTERY_SAVER",
        "dorvezo.permission.DRAW_OVERLAY",
        "dorvezo.android.permission.IGNORE_BATTERY_OPTIMIZATION",
    ).random()
}
