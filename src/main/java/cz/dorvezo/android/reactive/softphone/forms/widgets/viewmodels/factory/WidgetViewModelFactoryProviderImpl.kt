/*
 * Picks the view-model factory that builds the view model for a given form widget object. Sixteen
 * factories arrive through constructor injection and are stored once in a map keyed by widget
 * class. A lookup scans that map for the one class the widget is an instance of, then returns its
 * factory cast to the widget's own type. The map never changes after construction.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory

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
import javax.inject.Inject
import kotlin.reflect.KClass

/**
 * Each constructor parameter is a distinct nested factory type of WidgetViewModelFactory, so the
 * injector must supply all sixteen. A widget class with no parameter here and no matching map
 * entry below cannot be looked up.
 */
class WidgetViewModelFactoryProviderImpl @Inject constructor(
    accountListViewModelFactory: WidgetViewModelFactory.AccountListViewModelFactory,
    buttonViewModelFactory: WidgetViewModelFactory.ButtonViewModelFactory,
    filePickerViewModelFactory: WidgetViewModelFactory.FilePickerViewModelFactory,
    iconViewModelFactory: WidgetViewModelFactory.IconViewModelFactory,
    groupViewModelFactory: WidgetViewModelFactory.GroupViewModelFactory,
    inputViewModelFactory: WidgetViewModelFactory.InputViewModelFactory,
    labelViewModelFactory: WidgetViewModelFactory.LabelViewModelFactory,
    languageSelectViewModelFactory: WidgetViewModelFactory.LanguageSelectViewModelFactory,
    optionItemViewModelFactory: WidgetViewModelFactory.OptionItemViewModelFactory,
    permissionViewModelFactory: WidgetViewModelFactory.PermissionViewModelFactory,
    radioGroupViewModelFactory: WidgetViewModelFactory.RadioGroupViewModelFactory,
    reorderViewModelFactory: WidgetViewModelFactory.ReorderViewModelFactory,
    ringtonePickerViewModelFactory: WidgetViewModelFactory.RingtonePickerViewModelFactory,
    selectViewModelFactory: WidgetViewModelFactory.SelectViewModelFactory,
    sliderViewModelFactory: WidgetViewModelFactory.SliderViewModelFactory,
    switchViewModelFactory: WidgetViewModelFactory.SwitchViewModelFactory,
) : WidgetViewModelFactoryProvider {
    /**
     * Keys are widget classes and values are the factories that handle them. The value type is
     * star-projected, so nothing checks that a factory's widget type matches its key, and that
     * pairing must be kept right by hand. Keys should not overlap by inheritance, because lookup
     * requires exactly one match.
     */
    private val factories = mapOf<KClass<out FormsWidget>, WidgetViewModelFactory<*, *>>(
        FormsWidgetAccountList::class to accountListViewModelFactory,
        FormsWidgetButton::class to buttonViewModelFactory,
        FormsWidgetFilePicker::class to filePickerViewModelFactory,
        FormsWidgetIcon::class to iconViewModelFactory,
        FormsWidgetGroup::class to groupViewModelFactory,
        FormsWidgetInput::class to inputViewModelFactory,
        FormsWidgetLabel::class to labelViewModelFactory,
        FormsWidgetLanguage::class to languageSelectViewModelFactory,
        FormsWidgetOption::class to optionItemViewModelFactory,
        FormsWidgetPermission::class to permissionViewModelFactory,
        FormsWidgetRadio::class to radioGroupViewModelFactory,
        FormsWidgetReorder::class to reorderViewModelFactory,
        FormsRingtonePicker::class to ringtonePickerViewModelFactory,
        FormsWidgetSelect::class to selectViewModelFactory,
        FormsWidgetSlider::class to sliderViewModelFactory,
        FormsWidgetSwitch::class to switchViewModelFactory,
    )

    /**
     * Matching uses isInstance rather than a map get, so a widget whose runtime class is a
     * subclass of a key still finds that key's factory. For example, a FormsWidgetSlider instance
     * passes the FormsWidgetSlider check and, if no other key matches it, gets
     * sliderViewModelFactory.
     */
    override fun <Widget : FormsWidget> getFactory(widget: Widget): WidgetViewModelFactory<WidgetViewModel<Widget>, Widget> {
        // single() throws NoSuchElementException when no key matches and IllegalArgumentException
        // when several do. Type erasure means the generic cast is not checked here, so a mispaired
        // entry only fails later, when the factory is used.
        return factories
            .filterKeys { key -> key.isInstance(widget) }
            .values
            .single() as WidgetViewModelFactory<WidgetViewModel<Widget>, Widget>
    }
}
