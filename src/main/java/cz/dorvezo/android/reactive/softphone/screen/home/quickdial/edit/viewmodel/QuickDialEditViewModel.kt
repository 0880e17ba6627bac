/*
 * Backs a screen that creates or edits one quick-dial entry. Each non-null emission of the stored
 * entry is copied into the mutable draft `quickDialEdit`, and the input handlers change only that
 * draft. A combine of the draft, the looked-up account, the BLF preference and the enabled-account
 * count produces the edit sub-state, while the entry itself sets the title, menu and read-only
 * flag. Avatar and permission dialogs suspend a coroutine and put a callback into `UiState` that
 * the UI must call. Account and contact pickers go through `ResultNavigator`, and saving writes
 * the draft to the repository and pops back.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.viewModelScope
import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.data.screen.routing.ResultNavigator
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.menu.CommonMenuItem
import cz.dorvezo.android.reactive.softphone.menu.DisplayMethod
import cz.dorvezo.android.reactive.softphone.menu.MenuItem
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository
import cz.dorvezo.android.reactive.softphone.repository.FilesRepository
import cz.dorvezo.android.reactive.softphone.repository.PermissionsRepository
import cz.dorvezo.android.reactive.softphone.repository.PreferencesRepository
import cz.dorvezo.android.reactive.softphone.repository.QuickDialRepository
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository
import cz.dorvezo.android.reactive.softphone.repository.permissions.RuntimePermission
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.factory.HiltViewModelFactory
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.android.routes.AccountState
import cz.dorvezo.android.routes.AccountsFilter
import cz.dorvezo.android.routes.ContactPickerResult
import cz.dorvezo.android.routes.ContactSource
import cz.dorvezo.android.routes.ReactiveRoutes
import cz.dorvezo.commons.bindTo
import cz.dorvezo.commons.fromSingletonOrNull
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * `quickDialId` comes from the assisted factory. When the entry flow yields null, the screen acts
 * as "new quick dial" (see `getTitle` and `getMenu`).
 */
class QuickDialEditViewModel @AssistedInject constructor(
    @Assisted quickDialId: String?,
    preferencesRepository: PreferencesRepository,
    private val registrationRepository: RegistrationRepository,
    private val quickDialRepository: QuickDialRepository,
    private val permissionsRepository: PermissionsRepository,
    private val contactsRepository: ContactsRepository,
    private val filesRepository: FilesRepository,
    private val navigator: AppNavigator,
    private val resultNavigator: ResultNavigator,
) : BaseViewModel(), UiStateOwner<QuickDialEditViewModel.UiState> {

	private val quickDial = quickDialRepository.findQuickDial(quickDialId ?: "")
	/**
	 * The draft holds the values the user is editing. Save reads only this draft, never
	 * `quickDial`.
	 */
	private val quickDialEdit = MutableStateFlow(QuickDialEdit())

	/**
	 * `flatMapLatest` restarts the account lookup on every draft change, including text input, and
	 * cancels the previous lookup. Without an associated account it emits null.
	 */
	private val accountIfo = quickDialEdit.flatMapLatest { edit ->
		if (edit.associatedAccount != null) {
			findAccount(edit.associatedAccount.accountId)
		} else {
			flowOf(null)
		}
	}

	private val blfEnabled = preferencesRepository.observe(preferencesRepository.preferences.enableBlf)
	/**
	 * True only with two or more enabled accounts, and `getEditUiState` hides the account section
	 * otherwise.
	 */
	private val multipleAccounts = registrationRepository.enabledAccounts.map { it.size > 1 }

	/**
	 * `combine` emits nothing until all four flows have produced a value, so `edit` keeps its
	 * default until then.
	 */
	private val quickDialEditUiState = combine(quickDialEdit, accountIfo, blfEnabled, multipleAccounts,
		::getEditUiState
	)

	/**
	 * Each binding copies only its own fields onto `UiState`. The picker and permission fields are
	 * changed only by the suspend helpers below.
	 */
	private val mutableUiState = mutableUiState(
		UiState(),
		quickDial.bindTo { quickDial ->
			copy(
				title = quickDial.getTitle(),
				menu = quickDial.getMenu(),
				isReadOnly = quickDial.isReadOnly()
			)
		},
		quickDialEditUiState.bindTo { edit ->
			copy(edit = edit)
		},
	)

	override val uiState = mutableUiState.asUiState()

	init {
		quickDial.inScope {
			// Any later non-null emission of the entry overwrites the draft's fields again.
			if (it != null) {
				quickDialEdit.update { edit ->
					edit.copy(
						id = it.quickDialId,
						displayName = it.name,
						uri = it.phoneNumber.asHumanReadable(),
						avatar = it.avatar,
						associatedAccount = it.associatedAccount,
					)
				}
			}
		}
	}

	fun onDisplayNameInput(input: String) = quickDialEdit.update {
		it.copy(displayName = input)
	}

	fun onUriInput(input: String) = quickDialEdit.update {
		it.copy(uri = input)
	}

	fun onAvatarClick() {
		with(quickDialEdit) {
			// Refuses to open a second avatar picker while one is pending; otherwise the first
			// suspended continuation would never be resumed.
			if (mutableUiState.value.avatarPicker != null) return

			viewModelScope.launch {
				val avatar = showAvatarPicker()
				if (avatar != null) {
					update {
						it.copy(
							avatar = AssetRequest.url(avatar)
						)
					}
				}
			}
		}
	}

	fun onAvatarClearClick() = quickDialEdit.update {
		it.copy(avatar = null)
	}

	/**
	 * `with` makes `update` below refer to the draft flow.
	 */
	fun onAssociatedAccountClick() = with(quickDialEdit) {
		viewModelScope.launch {
			val account = showAccountPicker() ?: return@launch
			update {
				// Picking a new account keeps the existing scope. A first association starts with
				// an empty scope, so both checkboxes start unchecked.
				val scope = it.associatedAccount?.scope ?: emptySet()
				it.copy(associatedAccount = QuickDialRepository.AssociatedAccount(
					accountId = account,
					scope = scope
				))
			}
		}
	}

	/**
	 * Does nothing without an associated account, because `?.copy` leaves it null. Example: scope
	 * {Calls} with checked=true becomes {Calls, Blf}, and unchecking Blf returns it to {Calls}.
	 */
	fun onUseForBlfChecked(checked: Boolean) = quickDialEdit.update { edit ->
		edit.copy(
			associatedAccount = edit.associatedAccount?.copy(
				scope = edit.associatedAccount.scope.let { scope ->
					QuickDialRepository.AssociatedAccount.Scope.Blf.let { blf ->
						if (checked) scope + blf else scope - blf
					}
				}
			)
		)
	}

	fun onUseForCallsChecked(checked: Boolean) = quickDialEdit.update { edit ->
		edit.copy(
			associatedAccount = edit.associatedAccount?.copy(
				scope = edit.associatedAccount.scope.let { scope ->
					QuickDialRepository.AssociatedAccount.Scope.Calls.let { calls ->
						if (checked) scope + calls else scope - calls
					}
				}
			)
		)
	}


	/**
	 * Takes a snapshot of the draft at click time and navigates back right after the repository
	 * call.
	 */
	fun onSaveClicked() {
		val edit = quickDialEdit.value

		quickDialRepository.createOrUpdateQuickDial(edit.id) {
			displayName = edit.displayName
			uri = edit.uri
			associatedAccount = edit.associatedAccount
			// `avatarUri` is assigned only when the avatar resolves to a URL, and cleared only
			// when the avatar is null.
			if (edit.avatar != null) {
				val imageUri = getImageUri(edit.avatar)
				if (imageUri != null) {
					avatarUri = imageUri.toString()
				}
			} else {
				avatarUri = null
			}
		}

		navigator.popBackStack()
	}

	/**
	 * The title key depends only on whether an existing entry was found.
	 */
	private fun QuickDialRepository.QuickDialEntry?.getTitle(): TranslationRequest = if (this != null) {
		TextKey.edit_qd_title.build()
	} else {
		TextKey.new_qd_title.build()
	}

	/**
	 * The import-contact item appears for new entries and editable ones, not for read-only
	 * entries.
	 */
	private fun QuickDialRepository.QuickDialEntry?.getMenu(): List<MenuItem> = buildList {
		if (this@getMenu == null || !this@getMenu.isReadOnly) {
			add(
				MenuItem(
					CommonMenuItem.importContact(),
					DisplayMethod.AlwaysShown,
					::onImportContact,
				)
			)
		}
	}

	private fun QuickDialRepository.QuickDialEntry?.isReadOnly() = this != null && isReadOnly

	/**
	 * Uses only the `light` variant of the request. It returns null for non-URL requests or a null
	 * URL.
	 */
	private fun getImageUri(assetRequest: AssetRequest): Uri? = assetRequest.light.let {
		if (it is AssetRequest.UrlAssetRequest) {
			it.url?.let { url -> Uri.parse(url) }
		} else {
			null
		}
	}

	/**
	 * Example: two accounts, BLF off, scope {Calls} gives `useForBlf` null (option hidden) and
	 * `useForCalls` true. With one account, `associatedAccount` is null.
	 */
	internal fun getEditUiState(
		edit: QuickDialEdit,
		accountInfo: RegistrationRepository.AccountEntry?,
		blfEnabled: Boolean,
		multipleAccounts: Boolean,
	) = QuickDialEditUiState(
		displayName = edit.displayName,
		uri = edit.uri,
		avatar = edit.avatar,
		associatedAccount = if (multipleAccounts) {
			if (edit.associatedAccount != null && accountInfo != null) {
				AssociatedAccountUiState(
					displayName = TranslationRequest.raw(accountInfo.accountName),
					useForBlf = when {
						blfEnabled -> QuickDialRepository.AssociatedAccount.Scope.Blf in edit.associatedAccount.scope
						else -> null
					},
					useForCalls = QuickDialRepository.AssociatedAccount.Scope.Calls in edit.associatedAccount.scope
				)
			} else {
				// No association, or an account the lookup did not find, shows the default "none"
				// label with both options null.
				AssociatedAccountUiState()
			}
		} else {
			null
		},
		inputValid = validateInput(edit)
	)

	/**
	 * `isNotBlank` also rejects whitespace-only input, so a name of "  " makes the input invalid.
	 */
	private fun validateInput(edit: QuickDialEdit) =
		edit.displayName.isNotBlank() && edit.uri.isNotBlank()

	internal fun findAccount(accountId: String) = registrationRepository
		.getAccounts(
			AccountsFilter().withIds(accountId)
		)
		.fromSingletonOrNull()

	/**
	 * Returns null when no contact matches or when more than one does.
	 */
	private suspend fun getContactInfo(
		contactId: String,
		source: ContactSource.Type,
	) = contactsRepository
		.getContacts(
			ContactsRepository.ContactsFilter(source).withIds(contactId),
		)
		.asList()
		.singleOrNull()

	internal fun createAvatarUri() = Uri.parse(filesRepository.temporaryImageUri)

	/**
	 * The name comes from the repository lookup and the number from the picker result, falling
	 * back to an empty string. The avatar is cleared. If the lookup returns null, the draft stays
	 * unchanged.
	 */
	internal fun onImportContact() {
		viewModelScope.launch {
			val contact = showContactPicker()
			if (contact != null) {
				val contactId = contact.contactId
				val source = contact.source
				getContactInfo(contactId, source)?.let {
					val uri = contact.uri ?: ""
					quickDialEdit.update { edit ->
						edit.copy(
							displayName = it.name,
							uri = uri,
							avatar = null,
						)
					}
				}
			}
		}
	}

	/**
	 * Asks for camera permission first, if needed, and only then publishes the picker. A denial
	 * still allows gallery picking.
	 */
	private suspend fun showAvatarPicker(): Uri? {
		val camera = permissionsRepository.permissions.value.resolve()
			.of(RuntimePermission.Camera::class)

		// Camera capture is offered only once the permission is granted
		val cameraGranted = if (!camera.isGranted) requestPermission(camera.ids) else true

		// The coroutine stays suspended until the UI calls `onResult`. That callback clears
		// `avatarPicker` before resuming, which also re-enables `onAvatarClick`.
		return suspendCoroutine { continuation ->
			mutableUiState.update {
				// A temporary file URI is passed to the camera as `EXTRA_OUTPUT`. A successful
				// capture therefore returns this URI, not intent data.
				val avatarUri = createAvatarUri()
				val takePhoto = object : ActivityResultContract<Void?, Uri?>() {
					override fun createIntent(context: Context, input: Void?) =
						Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, avatarUri)

					override fun parseResult(resultCode: Int, intent: Intent?) =
						if (resultCode == Activity.RESULT_OK) avatarUri else null
				}
				val pickImage = object : ActivityResultContract<Void?, Uri?>() {
					override fun createIntent(context: Context, input: Void?) =
						Intent(Intent.ACTION_GET_CONTENT).setType("image/*")

					// The gallery result carries the chosen content URI in the intent's data.
					override fun parseResult(resultCode: Int, intent: Intent?) =
						if (resultCode == Activity.RESULT_OK) intent?.data else null
				}

				copy(
					avatarPicker = AvatarPickerUiState(
						title = TranslationRequest.empty,
						contracts = if (cameraGranted) listOf(takePhoto, pickImage) else listOf(pickImage),
						onResult = { uri ->
							mutableUiState.update {
								copy(avatarPicker = null)
							}
							continuation.resume(uri)
						}
					)
				)
			}
		}
	}

	/**
	 * `accountPicker` stays set while navigation is pending and is cleared afterwards, whether or
	 * not an account came back. Only enabled accounts are offered, with the current one
	 * preselected.
	 */
	private suspend fun showAccountPicker(): String? {
		mutableUiState.update {
			copy(accountPicker = AccountPickerUiState)
		}

		val accountFilter = AccountsFilter().withAccountStates(AccountState.Enabled)

		val accountId = resultNavigator
			.navigateForResult(
				ReactiveRoutes.AccountPicker.contract,
				ReactiveRoutes.AccountPicker(accountFilter, quickDialEdit.value.associatedAccount?.accountId)
			)
			.getOrNull()

		mutableUiState.update {
			copy(accountPicker = null)
		}

		return accountId
	}

	/**
	 * Yields null when the navigation returns no result.
	 */
	private suspend fun showContactPicker(): ContactPickerResult? {
		return resultNavigator
			.navigateForResult(ReactiveRoutes.ContactPicker.contract, ReactiveRoutes.ContactPicker())
			.getOrNull()
	}

	/**
	 * Resumes with true only if every entry in the result map is granted; an empty map also gives
	 * true. Example: {camera=true} gives true, while {camera=false} gives false.
	 */
	private suspend fun requestPermission(permissionIds: Set<String>): Boolean {
		return suspendCoroutine { continuation ->
			mutableUiState.update {
				copy(
					permissionRequest = PermissionRequestUiState(
						permissionIds = permissionIds,
						onResult = { result ->
							mutableUiState.update {
								copy(permissionRequest = null)
							}
							continuation.resume(result.values.all { granted -> granted == true })
						}
					)
				)
			}
		}
	}

	@AssistedFactory
	interface Factory : HiltViewModelFactory<String?, QuickDialEditViewModel>

	/**
	 * A null `id` marks a new entry, and the repository receives it unchanged.
	 */
	data class QuickDialEdit(
		val id: String? = null,
		val displayName: String = "",
		val uri: String = "",
		val avatar: AssetRequest? = null,
		val associatedAccount: QuickDialRepository.AssociatedAccount? = null,
	)

	/**
	 * `inputValid` is the only validation result the UI receives.
	 */
	data class QuickDialEditUiState(
		val displayName: String = "",
		val uri: String = "",
		val avatar: AssetRequest? = null,
		val associatedAccount: AssociatedAccountUiState? = null,
		val inputValid: Boolean = false,
	)

	/**
	 * The defaults are the "none" label with both scope options hidden.
	 */
	data class AssociatedAccountUiState(
		val displayName: TranslationRequest = TextKey.none.build(),
		val useForBlf: Boolean? = null,
		val useForCalls: Boolean? = null,
	)

	/**
	 * `contracts` is listed with the camera first when it is permitted. `onResult` must be called
	 * once, because it resumes a continuation.
	 */
	data class AvatarPickerUiState(
		val title: TranslationRequest,
		val contracts: List<ActivityResultContract<Void?, Uri?>>,
		val onResult: (Uri?) -> Unit,
	)

	/**
	 * Only its presence in `UiState` matters: it signals that an account picker navigation is in
	 * progress.
	 */
	data object AccountPickerUiState

	/**
	 * `onResult` must be called once with the grant result for each requested id.
	 */
	data class PermissionRequestUiState(
		val permissionIds: Set<String>,
		val onResult: (Map<String, Boolean>) -> Unit,
	)

	 /**
	  * Any of the three nullable request fields is non-null only while its matching suspend helper
	  * is waiting.
	  */
	 data class UiState(
		val title: TranslationRequest = TranslationRequest.empty,
		val menu: List<MenuItem> = emptyList(),
		val edit: QuickDialEditUiState = QuickDialEditUiState(),
		val isReadOnly: Boolean = false,
		val permissionRequest: PermissionRequestUiState? = null,
		val avatarPicker: AvatarPickerUiState? = null,
		val accountPicker: AccountPickerUiState? = null,
	)

}
