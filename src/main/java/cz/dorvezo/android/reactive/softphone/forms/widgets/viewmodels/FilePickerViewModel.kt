/*
 * Builds a form widget that lets the user pick a file and shows the chosen file's name. The
 * entry's storage holds the selection as a URI string, which is turned into a display name and
 * seeded into a UiState flow that the storage flow then keeps current. Picking a file only writes
 * the new URI string back to storage, and the shown name follows from that storage update. The
 * whole widget is wrapped so its enabled state follows the entry's condition.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels

import android.content.Context
import android.net.Uri

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.android.reactive.softphone.forms.widgets.ComposableWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.FilePickerWidget
import cz.dorvezo.android.reactive.softphone.forms.widgets.WidgetBase
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModel
import cz.dorvezo.android.reactive.softphone.repository.data.forms.DescribedFormsWidget
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetFilePicker
import cz.dorvezo.android.reactive.softphone.repository.data.forms.TitledFormsWidget
import cz.dorvezo.commons.getFileNameFromUri
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import dagger.hilt.android.qualifiers.ApplicationContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

class FilePickerViewModel @AssistedInject constructor(
    @param:ApplicationContext private val context: Context,
    @Assisted override val viewModelScope: CoroutineScope,
    @Assisted override val entry: FormsEntry<FormsWidgetFilePicker>,
) : WidgetViewModel<FormsWidgetFilePicker> {

    /**
     * Uses the resolved file name as raw text, or falls back to the no_file text when no name can
     * be read from the URI.
     */
    private fun getNameFromUri(uri: Uri): TranslationRequest {
        return context.getFileNameFromUri(uri)?.let {
            TranslationRequest.raw(it)
        } ?: TextKey.no_file.build()
    }

    override suspend fun buildWidget(): WidgetViewModel.WidgetOwner {
        val isEnabled = entry.condition.toStateFlow()
        val valueFlow = entry.storage.requireValue()
        // Waits for the first stored value, so the first UiState already shows the current file
        // name.
        val initialValue = valueFlow
            .first()
            .parseValue()
        val widget = entry.widget
        // Casts the widget to both TitledFormsWidget and DescribedFormsWidget, so this entry's
        // widget type must implement both interfaces.
        val uiState = MutableStateFlow(
            UiState(
                title = (widget as TitledFormsWidget).getTitle(),
                description = (widget as DescribedFormsWidget).getDescription(),
                icon = entry.widget.icon,
                mimeType = widget.mimeType,
                selectedFileName = initialValue
            )
        )
        // Every later stored value re-parses the URI and replaces only selectedFileName, leaving
        // the other fields unchanged.
        valueFlow.inScope { value ->
            uiState.update { it.copy(selectedFileName = value.parseValue()) }
        }

        // Does not touch uiState directly; the new name appears once storage emits the saved URI
        // string.
        val onSelected: (Uri) -> Unit = { uri: Uri ->
            entry.storage.setValue(uri.toString())
        }

        return object : WidgetViewModel.WidgetOwner {
            override val widget: ComposableWidget = WidgetBase(isEnabled) {
                FilePickerWidget(
                    uiState = uiState,
                    onFileSelected = onSelected
                )
            }
        }
    }

    /**
     * A null value and an unnamed URI both give no_file.
     */
    private fun String?.parseValue(): TranslationRequest {
        return this?.let { Uri.parse(it) }?.let { getNameFromUri(it) } ?: TextKey.no_file.build()
    }

    data class UiState(
        val title: FormsTheme.FormsText?,
        val description: FormsTheme.FormsText?,
        val icon: AssetRequest?,
        val mimeType: String = "*/*",
        val selectedFileName: TranslationRequest,
    )
}
