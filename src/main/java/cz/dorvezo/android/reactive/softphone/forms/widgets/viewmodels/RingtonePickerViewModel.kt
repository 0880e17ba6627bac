/*
 * Builds the ringtone picker widget for one form entry by reading the entry's stored string,
 * turning it into a ringtone item and exposing it through a MutableStateFlow of UiState. A
 * collector on the storage flow rebuilds the selected item and the clear-button flag on every
 * stored value. The selection and clear callbacks only write to storage, so the UI changes through
 * that storage round trip. The rendered widget is wrapped in WidgetBase together with the entry's
 * condition flow.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels

import android.content.Context
import android.net.Uri

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.contracts.RingtonePickerContract
import cz.dorvezo.android.reactive.softphone.contracts.RingtonePickerContract.ToneType
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme.FormsText
import cz.dorvezo.android.reactive.softphone.forms.widgets.ComposableWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.RingtonePickerWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.WidgetBase
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModel
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsRingtonePicker
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

class RingtonePickerViewModel @AssistedInject constructor(
    @Assisted override val viewModelScope: CoroutineScope,
    @Assisted override val entry: FormsEntry<FormsRingtonePicker>
) : WidgetViewModel<FormsRingtonePicker> {

    override suspend fun buildWidget(): WidgetViewModel.WidgetOwner {
        val condition = entry.condition.toStateFlow()

        // A null stored value becomes "", so a missing value and a cleared value both fall into
        // the empty branches of toRingtone.
        val storageFlow = entry.storage.requireValue().map { it ?: "" }
        // A widget type that matches no ToneType value falls back to ToneType.None.
        val toneType = ToneType.entries.firstOrNull { it.value == entry.widget.type } ?: ToneType.None

        val useGlobalOption = entry.widget.global == true
        // first() suspends until storage emits, so the state below starts with a real selection
        // instead of the UiState default of Silent.
        val initialToneItem = storageFlow.first().toRingtone(toneType, useGlobalOption)

        val widget = entry.widget

        // Global is a singleton object, so a type check is enough to recognise it.
        val isGlobalItem = { selectedRingtone: RingtonePickerContract.RingtoneItem -> selectedRingtone is Global }

        val uiState = MutableStateFlow(
            UiState(
                title = widget.getTitle(),
                description = widget.getDescription(),
                icon = widget.icon,
                toneType = toneType,
                showClearButton = useGlobalOption && !isGlobalItem(initialToneItem),
                selectedItem = initialToneItem
            )
        )

        storageFlow.inScope { value ->
            uiState.update {
                // The same mapping as the initial item keeps the first state and later updates
                // consistent.
                val newSelectedItem = value.toRingtone(toneType, useGlobalOption)

                it.copy(
                    showClearButton = useGlobalOption && !isGlobalItem(newSelectedItem),
                    selectedItem = newSelectedItem
                )
            }
        }

        fun onSelected(selectedItem: RingtonePickerContract.RingtoneItem) {
            entry.storage.setValue(selectedItem.value)
        }

        fun onClear() {
            // With the global option, "" maps to Global; without it, "" maps to Default(toneType),
            // for example Default(None) for an unknown type.
            entry.storage.setValue("")
        }

        val widgetOwner = object : WidgetViewModel.WidgetOwner {
            override val widget: ComposableWidget = WidgetBase(condition) {
                RingtonePickerWidget(uiState, ::onSelected, ::onClear)
            }
        }
        return widgetOwner
    }

    // An empty stored value means the global setting when that option is offered, otherwise the tone type default.
    private fun String?.toRingtone(toneType: ToneType, useGlobalOption: Boolean = false): RingtonePickerContract.RingtoneItem =
        when {
            // Silent is matched before the non-empty branch so its stored string is never parsed
            // as a ringtone Uri.
            this == RingtonePickerContract.RingtoneItem.Silent.value -> RingtonePickerContract.RingtoneItem.Silent
            !isNullOrEmpty() -> RingtonePickerContract.RingtoneItem.Ringtone(Uri.parse(this))
            useGlobalOption -> Global
            else -> RingtonePickerContract.RingtoneItem.Default(toneType)
        }

    data class UiState(
        val title: FormsText?,
        val description: FormsText?,
        val icon: AssetRequest?,
        val toneType: ToneType = ToneType.None,
        val showClearButton: Boolean = false,
        val selectedItem: RingtonePickerContract.RingtoneItem = RingtonePickerContract.RingtoneItem.Silent
    )

    /**
     * Its value is "", so picking it stores the same thing as onClear.
     */
    object Global : RingtonePickerContract.RingtoneItem {
        override val uri: Uri = Uri.EMPTY
        override val titleProvider: (Context) -> TranslationRequest =
            { TextKey.use_global_setting.build() }
        override val value: String = ""
    }
}
