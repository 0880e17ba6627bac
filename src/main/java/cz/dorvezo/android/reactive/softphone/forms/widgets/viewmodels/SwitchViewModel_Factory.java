/*
 * Builds SwitchViewModel objects from the coroutine scope and form entry the caller passes in; the
 * factory has no fields, so create can keep handing out a single shared instance.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels;

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetSwitch;

import kotlinx.coroutines.CoroutineScope;

public final class SwitchViewModel_Factory {
  public SwitchViewModel_Factory() {
  }

  public SwitchViewModel get(CoroutineScope viewModelScope, FormsEntry<FormsWidgetSwitch> data) {
    return newInstance(viewModelScope, data);
  }

  public static SwitchViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SwitchViewModel newInstance(CoroutineScope viewModelScope,
      FormsEntry<FormsWidgetSwitch> data) {
    return new SwitchViewModel(viewModelScope, data);
  }

  /**
   * Lazy holder: INSTANCE comes into being on the first create call, and the JVM runs this class's
   * initializer once, even under concurrent calls.
   */
  private static final class InstanceHolder {
    static final SwitchViewModel_Factory INSTANCE = new SwitchViewModel_Factory();
  }
}
