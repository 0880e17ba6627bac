/*
 * Builds RingtonePickerViewModel objects from the caller's coroutine scope and ringtone-picker
 * form entry. No injected dependency is needed, so create() always returns the same shared
 * factory.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels;

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsRingtonePicker;

import kotlinx.coroutines.CoroutineScope;

public final class RingtonePickerViewModel_Factory {
  public RingtonePickerViewModel get(CoroutineScope coroutineScope,
      FormsEntry<FormsRingtonePicker> widget) {
    return newInstance(coroutineScope, widget);
  }

  public static RingtonePickerViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RingtonePickerViewModel newInstance(CoroutineScope coroutineScope,
      FormsEntry<FormsRingtonePicker> widget) {
    return new RingtonePickerViewModel(coroutineScope, widget);
  }

  /**
   * The holder class builds INSTANCE on first access from create(), and JVM class initialization
   * ensures exactly one instance even under concurrent calls.
   */
  private static final class InstanceHolder {
    static final RingtonePickerViewModel_Factory INSTANCE = new RingtonePickerViewModel_Factory();
  }
}
