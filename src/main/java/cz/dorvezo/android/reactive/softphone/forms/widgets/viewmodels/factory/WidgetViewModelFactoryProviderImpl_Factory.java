/*
 * Assembles a WidgetViewModelFactoryProviderImpl out of sixteen per-widget view model factories.
 * The call order is create, which stores sixteen Providers without resolving them, then get, which
 * asks each Provider for its factory and passes all results to newInstance, the only place the
 * constructor is called. The factory keeps no state beyond its final Provider fields, so get may
 * be called any number of times; each call builds a new WidgetViewModelFactoryProviderImpl, while
 * whether the sixteen factories handed to it are shared depends on what each Provider returns.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WidgetViewModelFactoryProviderImpl_Factory implements Factory<WidgetViewModelFactoryProviderImpl> {
  /**
   * Every field below holds a Provider for one widget type's factory, not the factory, so nothing
   * is resolved until get runs; all are final and set only by the constructor.
   */
  private final Provider<WidgetViewModelFactory.AccountListViewModelFactory> accountListViewModelFactoryProvider;

  private final Provider<WidgetViewModelFactory.ButtonViewModelFactory> buttonViewModelFactoryProvider;

  private final Provider<WidgetViewModelFactory.FilePickerViewModelFactory> filePickerViewModelFactoryProvider;

  private final Provider<WidgetViewModelFactory.IconViewModelFactory> iconViewModelFactoryProvider;

  /**
   * Group comes after Icon here and in every parameter list below; the order is positional, but
   * because all sixteen factory types differ, a swapped pair fails to compile instead of wiring
   * the wrong factory.
   */
  private final Provider<WidgetViewModelFactory.GroupViewModelFactory> groupViewModelFactoryProvider;

  private final Provider<WidgetViewModelFactory.InputViewModelFactory> inputViewModelFactoryProvider;

  private final Provider<WidgetViewModelFactory.LabelViewModelFactory> labelViewModelFactoryProvider;

  private final Provider<WidgetViewModelFactory.LanguageSelectViewModelFactory> languageSelectViewModelFactoryProvider;

  private final Provider<WidgetViewModelFactory.OptionItemViewModelFactory> optionItemViewModelFactoryProvider;

  private final Provider<WidgetViewModelFactory.PermissionViewModelFactory> permissionViewModelFactoryProvider;

  private final Provider<WidgetViewModelFactory.RadioGroupViewModelFactory> radioGroupViewModelFactoryProvider;

  private final Provider<WidgetViewModelFactory.ReorderViewModelFactory> reorderViewModelFactoryProvider;

  private final Provider<WidgetViewModelFactory.RingtonePickerViewModelFactory> ringtonePickerViewModelFactoryProvider;

  /**
   * The delegate behind this factory, SelectViewModel_Factory, reaches a
   * WidgetViewModelFactoryProvider through a Provider, so that lookup happens only when a select
   * view model is built, not while this object is assembled.
   */
  private final Provider<WidgetViewModelFactory.SelectViewModelFactory> selectViewModelFactoryProvider;

  private final Provider<WidgetViewModelFactory.SliderViewModelFactory> sliderViewModelFactoryProvider;

  private final Provider<WidgetViewModelFactory.SwitchViewModelFactory> switchViewModelFactoryProvider;

  /**
   * Private, so instances come only from create; it copies references and calls no Provider, so
   * building this factory triggers no dependency lookups.
   */
  private WidgetViewModelFactoryProviderImpl_Factory(
      Provider<WidgetViewModelFactory.AccountListViewModelFactory> accountListViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.ButtonViewModelFactory> buttonViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.FilePickerViewModelFactory> filePickerViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.IconViewModelFactory> iconViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.GroupViewModelFactory> groupViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.InputViewModelFactory> inputViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.LabelViewModelFactory> labelViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.LanguageSelectViewModelFactory> languageSelectViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.OptionItemViewModelFactory> optionItemViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.PermissionViewModelFactory> permissionViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.RadioGroupViewModelFactory> radioGroupViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.ReorderViewModelFactory> reorderViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.RingtonePickerViewModelFactory> ringtonePickerViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.SelectViewModelFactory> selectViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.SliderViewModelFactory> sliderViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.SwitchViewModelFactory> switchViewModelFactoryProvider) {
    this.accountListViewModelFactoryProvider = accountListViewModelFactoryProvider;
    this.buttonViewModelFactoryProvider = buttonViewModelFactoryProvider;
    this.filePickerViewModelFactoryProvider = filePickerViewModelFactoryProvider;
    this.iconViewModelFactoryProvider = iconViewModelFactoryProvider;
    this.groupViewModelFactoryProvider = groupViewModelFactoryProvider;
    this.inputViewModelFactoryProvider = inputViewModelFactoryProvider;
    this.labelViewModelFactoryProvider = labelViewModelFactoryProvider;
    this.languageSelectViewModelFactoryProvider = languageSelectViewModelFactoryProvider;
    this.optionItemViewModelFactoryProvider = optionItemViewModelFactoryProvider;
    this.permissionViewModelFactoryProvider = permissionViewModelFactoryProvider;
    this.radioGroupViewModelFactoryProvider = radioGroupViewModelFactoryProvider;
    this.reorderViewModelFactoryProvider = reorderViewModelFactoryProvider;
    this.ringtonePickerViewModelFactoryProvider = ringtonePickerViewModelFactoryProvider;
    this.selectViewModelFactoryProvider = selectViewModelFactoryProvider;
    this.sliderViewModelFactoryProvider = sliderViewModelFactoryProvider;
    this.switchViewModelFactoryProvider = switchViewModelFactoryProvider;
  }

  /**
   * Java evaluates the arguments left to right, so the sixteen Providers are asked in declaration
   * order, each exactly once per call; if any one throws, the call fails and no partial
   * WidgetViewModelFactoryProviderImpl is returned.
   */
  @Override
  public WidgetViewModelFactoryProviderImpl get() {
    return newInstance(accountListViewModelFactoryProvider.get(), buttonViewModelFactoryProvider.get(), filePickerViewModelFactoryProvider.get(), iconViewModelFactoryProvider.get(), groupViewModelFactoryProvider.get(), inputViewModelFactoryProvider.get(), labelViewModelFactoryProvider.get(), languageSelectViewModelFactoryProvider.get(), optionItemViewModelFactoryProvider.get(), permissionViewModelFactoryProvider.get(), radioGroupViewModelFactoryProvider.get(), reorderViewModelFactoryProvider.get(), ringtonePickerViewModelFactoryProvider.get(), selectViewModelFactoryProvider.get(), sliderViewModelFactoryProvider.get(), switchViewModelFactoryProvider.get());
  }

  /**
   * Static entry point that wraps the sixteen Providers without resolving any of them; arguments
   * are matched by position and follow the same order as the fields, with Icon before Group.
   */
  public static WidgetViewModelFactoryProviderImpl_Factory create(
      Provider<WidgetViewModelFactory.AccountListViewModelFactory> accountListViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.ButtonViewModelFactory> buttonViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.FilePickerViewModelFactory> filePickerViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.IconViewModelFactory> iconViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.GroupViewModelFactory> groupViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.InputViewModelFactory> inputViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.LabelViewModelFactory> labelViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.LanguageSelectViewModelFactory> languageSelectViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.OptionItemViewModelFactory> optionItemViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.PermissionViewModelFactory> permissionViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.RadioGroupViewModelFactory> radioGroupViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.ReorderViewModelFactory> reorderViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.RingtonePickerViewModelFactory> ringtonePickerViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.SelectViewModelFactory> selectViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.SliderViewModelFactory> sliderViewModelFactoryProvider,
      Provider<WidgetViewModelFactory.SwitchViewModelFactory> switchViewModelFactoryProvider) {
    return new WidgetViewModelFactoryProviderImpl_Factory(accountListViewModelFactoryProvider, buttonViewModelFactoryProvider, filePickerViewModelFactoryProvider, iconViewModelFactoryProvider, groupViewModelFactoryProvider, inputViewModelFactoryProvider, labelViewModelFactoryProvider, languageSelectViewModelFactoryProvider, optionItemViewModelFactoryProvider, permissionViewModelFactoryProvider, radioGroupViewModelFactoryProvider, reorderViewModelFactoryProvider, ringtonePickerViewModelFactoryProvider, selectViewModelFactoryProvider, sliderViewModelFactoryProvider, switchViewModelFactoryProvider);
  }

  /**
   * Calls the WidgetViewModelFactoryProviderImpl constructor with factories already in hand,
   * letting callers that hold them skip the Providers; it adds no checks, so a null argument is
   * passed straight to the constructor.
   */
  public static WidgetViewModelFactoryProviderImpl newInstance(
      WidgetViewModelFactory.AccountListViewModelFactory accountListViewModelFactory,
      WidgetViewModelFactory.ButtonViewModelFactory buttonViewModelFactory,
      WidgetViewModelFactory.FilePickerViewModelFactory filePickerViewModelFactory,
      WidgetViewModelFactory.IconViewModelFactory iconViewModelFactory,
      WidgetViewModelFactory.GroupViewModelFactory groupViewModelFactory,
      WidgetViewModelFactory.InputViewModelFactory inputViewModelFactory,
      WidgetViewModelFactory.LabelViewModelFactory labelViewModelFactory,
      WidgetViewModelFactory.LanguageSelectViewModelFactory languageSelectViewModelFactory,
      WidgetViewModelFactory.OptionItemViewModelFactory optionItemViewModelFactory,
      WidgetViewModelFactory.PermissionViewModelFactory permissionViewModelFactory,
      WidgetViewModelFactory.RadioGroupViewModelFactory radioGroupViewModelFactory,
      WidgetViewModelFactory.ReorderViewModelFactory reorderViewModelFactory,
      WidgetViewModelFactory.RingtonePickerViewModelFactory ringtonePickerViewModelFactory,
      WidgetViewModelFactory.SelectViewModelFactory selectViewModelFactory,
      WidgetViewModelFactory.SliderViewModelFactory sliderViewModelFactory,
      WidgetViewModelFactory.SwitchViewModelFactory switchViewModelFactory) {
    return new WidgetViewModelFactoryProviderImpl(accountListViewModelFactory, buttonViewModelFactory, filePickerViewModelFactory, iconViewModelFactory, groupViewModelFactory, inputViewModelFactory, labelViewModelFactory, languageSelectViewModelFactory, optionItemViewModelFactory, permissionViewModelFactory, radioGroupViewModelFactory, reorderViewModelFactory, ringtonePickerViewModelFactory, selectViewModelFactory, sliderViewModelFactory, switchViewModelFactory);
  }
}
