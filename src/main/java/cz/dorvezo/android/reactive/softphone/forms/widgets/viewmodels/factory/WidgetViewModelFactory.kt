/*
 * Defines how widget view models are created. Each factory takes the coroutine scope the view
 * model will run in and the forms entry holding its widget, and returns a view model typed to that
 * widget. Each nested interface ties this contract to one concrete view model and widget data
 * class, and Dagger generates its implementation. The getChildWidget helper in WidgetViewModel
 * gets a factory from WidgetViewModelFactoryProvider, calls create with the parent's
 * viewModelScope, and then calls buildWidget on the result. Child view models therefore run in
 * whatever scope they are handed.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory

import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.AccountListViewModel
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.ButtonViewModel
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.FilePickerViewModel
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.GroupViewModel
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.IconViewModel
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.InputViewModel
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.LabelViewModel
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.LanguageSelectViewModel
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.OptionItemViewModel
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.PermissionViewModel
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.RadioGroupViewModel
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.ReorderViewModel
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.RingtonePickerViewModel
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.SelectViewModel
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.SliderViewModel
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.SwitchViewModel
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsRingtonePicker
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidget
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetAccountList
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetButton
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetFilePicker
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetGroup
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetIcon
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetInput
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetLabel
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetLanguage
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetOption
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetPermission
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetRadio
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetReorder
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetSelect
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetSlider
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetSwitch
import dagger.assisted.AssistedFactory
import kotlinx.coroutines.CoroutineScope

/**
 * General base for declaring dagger factories for child classes
 */
interface WidgetViewModelFactory<
        ViewModel: WidgetViewModel<Widget>,
        Widget: FormsWidget
        > {
    // This is the single abstract method that Dagger requires of an assisted factory. Both
    // parameters are the assisted values, so the created view model's assisted-inject constructor
    // must take a CoroutineScope and a FormsEntry of the same widget type. Its other dependencies
    // come from the graph. The ViewModel bound ties its entry type to Widget, so a factory cannot
    // pass an entry of a different widget type to its view model.
    fun create(
        viewModelScope: CoroutineScope,
        entry: FormsEntry<Widget>
    ): ViewModel

    // Each nested factory below fixes both type parameters. Its create therefore returns the
    // concrete view model and accepts only entries of the paired widget class.
    @AssistedFactory
    interface ReorderViewModelFactory: WidgetViewModelFactory<ReorderViewModel, FormsWidgetReorder>
    @AssistedFactory
    interface SwitchViewModelFactory: WidgetViewModelFactory<SwitchViewModel, FormsWidgetSwitch>
    @AssistedFactory
    interface AccountListViewModelFactory: WidgetViewModelFactory<AccountListViewModel, FormsWidgetAccountList>
    @AssistedFactory
    interface ButtonViewModelFactory: WidgetViewModelFactory<ButtonViewModel, FormsWidgetButton>
    @AssistedFactory
    interface GroupViewModelFactory: WidgetViewModelFactory<GroupViewModel, FormsWidgetGroup>
    @AssistedFactory
    interface FilePickerViewModelFactory: WidgetViewModelFactory<FilePickerViewModel, FormsWidgetFilePicker>
    @AssistedFactory
    interface InputViewModelFactory: WidgetViewModelFactory<InputViewModel, FormsWidgetInput>
    @AssistedFactory
    interface IconViewModelFactory: WidgetViewModelFactory<IconViewModel, FormsWidgetIcon>
    @AssistedFactory
    interface LabelViewModelFactory: WidgetViewModelFactory<LabelViewModel, FormsWidgetLabel>
    @AssistedFactory
    interface LanguageSelectViewModelFactory: WidgetViewModelFactory<LanguageSelectViewModel, FormsWidgetLanguage>
    @AssistedFactory
    interface RadioGroupViewModelFactory: WidgetViewModelFactory<RadioGroupViewModel, FormsWidgetRadio>
    @AssistedFactory
    interface OptionItemViewModelFactory: WidgetViewModelFactory<OptionItemViewModel, FormsWidgetOption>
    // The widget type paired here is FormsRingtonePicker, and the FormsWidget bound on Widget is
    // what the compiler checks.
    @AssistedFactory
    interface RingtonePickerViewModelFactory: WidgetViewModelFactory<RingtonePickerViewModel, FormsRingtonePicker>
    @AssistedFactory
    interface PermissionViewModelFactory: WidgetViewModelFactory<PermissionViewModel, FormsWidgetPermission>
    @AssistedFactory
    interface SelectViewModelFactory: WidgetViewModelFactory<SelectViewModel, FormsWidgetSelect>
    // Supporting a new widget type needs a factory declared here next to its view model. Callers
    // reach these factories through the provider's getFactory, not directly.
    @AssistedFactory
    interface SliderViewModelFactory: WidgetViewModelFactory<SliderViewModel, FormsWidgetSlider>
}
