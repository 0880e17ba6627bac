/*
 * Drives the permission wizard screen. The repository's resolver flow is turned into a list of
 * WizardPermission items, and the UI state mirrors that list along with an all-granted flag. A
 * grant click either opens a description dialog for intent-type permissions or posts a
 * RequestPermission event. The contract from getPermissionsRequest picks the intent to launch, and
 * its parseResult clears the event and moves on to the next queued permission. The grantPending
 * queue is the state shared by onGrantAllClick and parseResult, so grant-all requests one
 * permission per result.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.permissions.viewmodel

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS

import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

import cz.dorvezo.android.reactive.softphone.repository.PermissionsRepository
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission
import cz.dorvezo.android.reactive.softphone.repository.permissions.IntentPermission
import cz.dorvezo.android.reactive.softphone.repository.permissions.RuntimePermission
import cz.dorvezo.android.reactive.softphone.screen.wizard.permissions.data.WizardPermission
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.commons.bindTo

import java.util.LinkedList
import java.util.Queue

import javax.inject.Inject

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

import kotlin.reflect.KClass

class WizardPermissionsViewModel @Inject constructor(
    private val permissionsRepository: PermissionsRepository
) : BaseViewModel(), UiStateOwner<WizardPermissionsViewModel.UiState> {

    data class UiState(
        val appTitle: String = "",
        val allGranted: Boolean = false,
        val permissions: List<WizardPermission> = emptyList(),
        val event: Event? = null,
        val permissionDescriptionDialog: WizardPermission? = null
    )

    /**
     * Only one event is held in state at a time, and parseResult resets it to null.
     */
    interface Event {
        data class RequestPermission(
            val permission: WizardPermission,
            val onResult: (Unit) -> Unit
        ) : Event
    }

    /**
     * Permissions still waiting during grant-all. onGrantAllClick fills it and parseResult drains
     * it one item per activity result.
     */
    private val grantPending: Queue<WizardPermission> = LinkedList()

    /**
     * Holds an empty list until the repository's resolver is mapped through queryPermissions.
     */
    private val permissions = permissionsRepository
        .permissions
        .map { queryPermissions(it) }
        .toStateFlow(initialValue = emptyList())

    /**
     * allGranted is recomputed from every list it receives, and all() over an empty list gives
     * true.
     */
    private val mutableUiState: MutableUiState<UiState> = mutableUiState(
        UiState(),
        permissions bindTo { permissions ->
            copy(
                allGranted = permissions.all { it.isGranted },
                permissions = permissions,
            )
        }
    )

    override val uiState: StateFlow<UiState> =
        mutableUiState.asUiState()

    fun onPermissionGrantClick(permission: WizardPermission) {
        // Intent-type permissions show their description first, and only onPermissionDialogAccept
        // goes on to request them.
        if (permission.type is WizardPermission.Type.Intent) {
            return mutableUiState.update {
                copy(
                    permissionDescriptionDialog = permission
                )
            }
        }
        requestPermission(permission)
    }

    fun onGrantAllClick(): Unit = with(grantPending) {
        clear()
        // Example: if microphone is granted, location is permanently denied and phone is pending,
        // only phone is queued.
        addAll(permissions.value.filterNot { it.isGranted || it.isDeniedPermanently })
        // The first item is requested right away, and the rest wait for parseResult.
        poll()?.also(::onPermissionGrantClick)
    }

    fun getPermissionsRequest() =
        object : ActivityResultContract<WizardPermission, Unit>() {
            override fun createIntent(context: Context, input: WizardPermission): Intent {
                // Resolves against the repository's current value, not the list held in UI state.
                val permission = permissionsRepository.permissions.value.resolve().of(input.fromPermissionItem())

                if (permission is IntentPermission) {
                    return permission.intent
                }

                // Permanently denied permissions can only be granted from the app's system settings
                if (input.isDeniedPermanently) {
                    // Opens this app's details page, built from the caller's package name.
                    return Intent(ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", context.packageName, null)
                    }
                }

                // A single item may carry several Android permission ids, and they are requested
                // together.
                return ActivityResultContracts.RequestMultiplePermissions()
                    .createIntent(context, input.ids.toTypedArray())
            }

            // The result is ignored, so grant, denial and cancel all advance the queue in the same
            // way. The shown grant status comes from the permissions flow.
            override fun parseResult(resultCode: Int, intent: Intent?) {
                mutableUiState.update {
                    copy(
                        event = null
                    )
                }

                grantPending.poll()?.also(::onPermissionGrantClick)
            }
        }

    fun onPermissionDialogAccept() {
        // Returns without changes when no dialog is open, for example on a repeated accept.
        val permission = mutableUiState.value.permissionDescriptionDialog ?: return
        mutableUiState.update {
            copy(
                permissionDescriptionDialog = null
            )
        }
        requestPermission(permission)
    }

    private fun requestPermission(permission: WizardPermission) {
        mutableUiState.update {
            copy(
                event = Event.RequestPermission(permission) {}
            )
        }
    }

    /**
     * Only the value of the trailing filter reaches mapNotNull, so unavailable permissions are
     * left out. Items that WizardPermission.from cannot map are also dropped.
     */
    fun queryPermissions(resolver: PermissionsRepository.PermissionResolver): List<WizardPermission> =
        resolver.resolve().run {
            of(RuntimePermission.Microphone::class)
            of(RuntimePermission.Phone::class)
            of(RuntimePermission.Contacts::class)
            of(RuntimePermission.Calendar::class)
            of(RuntimePermission.Location::class)
            of(RuntimePermission.Bluetooth::class)
            of(IntentPermission.IgnoreBatteryOptimization::class)
            of(IntentPermission.Alarm::class)
            filter { it.isAvailable }
        }.mapNotNull { WizardPermission.from(it) }

    /**
     * Maps a wizard item back to the permission class used to look it up in the resolver.
     */
    private fun WizardPermission.fromPermissionItem(): KClass<out AndroidPermission> =
        WizardPermission.from(this)
}
