/*
 * Builds ready-made ActionMenuItemData templates for recurring menu actions. Each template pairs a
 * translation key, built into a TranslationRequest, with a drawable resource wrapped in an
 * AssetRequest.
 */
package cz.dorvezo.android.reactive.softphone.menu

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.libsoftphone.data.AssetRequest

/**
 * Contains common [ActionMenuItemData] templates that are easily identifiable and
 * used commonly by the user through the app.
 *
 */
object CommonMenuItem {

    /**
     * Each function builds a fresh instance on every call rather than returning a shared object.
     */
    fun search() = ActionMenuItemData(
        title = TextKey.search.build(),
        icon = AssetRequest.resource(R.drawable.ic_search)
    )

    fun edit() = ActionMenuItemData(
        title = TextKey.edit.build(),
        icon = AssetRequest.resource(R.drawable.ic_edit)
    )

    /**
     * The grid and list titles come from the quick dial mode keys rather than generic keys.
     */
    fun grid() = ActionMenuItemData(
        title = TextKey.quick_dial_mode_grid.build(),
        icon = AssetRequest.resource(R.drawable.ic_grid_view)
    )

    fun list() = ActionMenuItemData(
        title = TextKey.quick_dial_mode_list.build(),
        icon = AssetRequest.resource(R.drawable.ic_list_view)
    )

    fun delete() = ActionMenuItemData(
        title = TextKey.delete.build(),
        icon = AssetRequest.resource(R.drawable.ic_delete)
    )

    /**
     * Pairs the qd_import_contact key with the person search icon.
     */
    fun importContact() = ActionMenuItemData(
        title = TextKey.qd_import_contact.build(),
        icon = AssetRequest.resource(R.drawable.ic_person_search)
    )

    fun settings() = ActionMenuItemData(
        title = TextKey.settings.build(),
        icon = AssetRequest.resource(R.drawable.ic_settings_menu)
    )
}
