/*
 * Shows one permission in a form, with its title, description and live status, and builds the
 * intent for acting on it. buildWidget resolves the widget's permission name against each emission
 * of the repository's permissions flow. It maps each result into a UiState flow, shown while the
 * entry's condition holds. Contract picks what to launch for a permission: the app's settings
 * page, the permission's own intent, or a runtime permission request. EmptyPermission is used
 * whenever a name matches nothing.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.ComposableWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.WidgetBase
import cz.dorvezo.android.reactive.softphone.forms.widgets.PermissionWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModel
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModel.WidgetOwner
import cz.dorvezo.android.reactive.softphone.repository.PermissionsRepository
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetPermission
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission
import cz.dorvezo.android.reactive.softphone.repository.permissions.IntentPermission
import cz.dorvezo.android.reactive.softphone.repository.permissions.OEMPermission
import cz.dorvezo.android.reactive.softphone.repository.permissions.RuntimePermission

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class PermissionViewModel @AssistedInject constructor(
    @Assisted override val viewModelScope: CoroutineScope,
    @Assisted override val entry: FormsEntry<FormsWidgetPermission>,
    private val permissionsRepository: PermissionsRepository,
) : WidgetViewModel<FormsWidgetPermission> {

    /**
     * The permission defaults to EmptyPermission so the fixed title and description can be built
     * first and then copied with each resolved permission.
     */
    data class UiState(
        val title: FormsTheme.FormsText?,
        val description: FormsTheme.FormsText?,
        val permission: AndroidPermission = EmptyPermission,
    )


    override suspend fun buildWidget(): WidgetOwner {
        val isVisible = entry.condition.toStateFlow()
        /**
         * Each repository emission supplies a resolver, and resolve() gives the PermissionQuery
         * whose of() and all() the mapping uses. distinctUntilChanged skips emissions that resolve
         * to an equal permission, so the UI state is not rebuilt for them.
         */
        val permission = permissionsRepository.permissions
            .map { resolver -> with(resolver.resolve()) { resolveWidgetPermission(entry.widget) } }
            .distinctUntilChanged()

        /**
         * Title and description are read once, so only the permission changes between emissions.
         */
        val uiStateValue =
            UiState(title = entry.widget.getTitle(), description = entry.widget.getDescription())
        val uiState = permission
            .map { androidPermission ->
                uiStateValue.copy(permission = androidPermission)
            }
            .toStateFlow()

        return object : WidgetOwner {
            override val widget: ComposableWidget =
                WidgetBase(condition = isVisible) {
                    PermissionWidget(uiState = uiState)
                }
        }
    }

    internal fun PermissionsRepository.PermissionQuery.resolveWidgetPermission(
        widget: FormsWidgetPermission,
    ): AndroidPermission = when (widget.permissionName) {
        // Exact names, including the app's own non-platform names, map to one specific permission
        // class each. Only unmatched names fall through to the runtime lookup below.
        Manifest.permission.ACCESS_NOTIFICATION_POLICY -> of(IntentPermission.Dnd::class)

        "dorvezo.permission.CALLING_ACCOUNT" -> of(IntentPermission.CallingAccount::class)

        "dorvezo.permission.BATTERY_SAVER" -> of(IntentPermission.BatterySaver::class)

        "dorvezo.permission.IGNORE_BATTERY_OPTIMIZATION" ->
            of(IntentPermission.IgnoreBatteryOptimization::class)

        "dorvezo.permission.SCHEDULE_EXACT_ALARM" -> of(IntentPermission.Alarm::class)

        "dorvezo.permission.XIAOMI_AUTOSTART" ->
            of(OEMPermission.XiaomiAutostart::class)

        "dorvezo.permission.XIAOMI_FULLSCREEN" ->
            of(OEMPermission.XiaomiFullscreen::class)

        else -> when {
            // Runtime permissions are matched by any of their ids
            widget.permissionName.startsWith("android.permission") ->
                all().filterIsInstance<RuntimePermission>().find {
                    // A runtime permission can carry several ids, so any one of them matches and
                    // the first such permission wins. Both a missing match and a name outside the
                    // android.permission prefix yield EmptyPermission.
                    widget.permissionName in it.ids
                } ?: EmptyPermission

            else -> EmptyPermission
        }
    }

    class Contract : ActivityResultContract<AndroidPermission, Unit>() {
        /**
         * The granted check comes first, so an already granted permission of any type opens the
         * app settings page instead of being requested again. Anything that is neither granted nor
         * an intent or runtime permission, such as EmptyPermission, throws.
         */
        override fun createIntent(context: Context, input: AndroidPermission): Intent = when {
            input.isGranted -> getSettingsIntent(context)
            input is IntentPermission -> input.intent
            input is RuntimePermission -> when {
                // A permanently denied runtime permission goes to the settings page, and any other
                // runtime permission requests all of its ids at once.
                input.isDeniedPermanently -> getSettingsIntent(context)
                else -> ActivityResultContracts.RequestMultiplePermissions().createIntent(
                    context,
                    input.ids.toTypedArray(),
                )
            }

            else -> throw IllegalArgumentException("Unknown permission type.")
        }

        /**
         * The result is dropped, so a new status reaches the widget only through the repository's
         * permissions flow.
         */
        override fun parseResult(resultCode: Int, intent: Intent?) = Unit

        private fun getSettingsIntent(context: Context) =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                // The package URI points the details screen at this app.
                data = Uri.fromParts("package", context.packageName, null)
            }
    }

    /**
     * Reports an Unknown status and Unavailable priority.
     */
    private object EmptyPermission : AndroidPermission {
        override val status: AndroidPermission.Status
            get() = AndroidPermission.Status.Unknown
        override val priority: AndroidPermission.Priority
            get() = AndroidPermission.Priority.Unavailable
    }
}
