/*
 * Builds InputViewModel objects from the caller's coroutine scope and input form entry. The
 * factory keeps no state, so create() hands every caller the same instance.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels;

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetInput;

import kotlinx.coroutines.CoroutineScope;

public final class InputViewModel_Factory {
  public InputViewModel get(CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetInput> widget) {
    return newInstance(coroutineScope, widget);
  }

  public static InputViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static InputViewModel newInstance(CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetInput> widget) {
    return new InputViewModel(coroutineScope, widget);
  }

  /**
   * The holder defers building INSTANCE until create() first touches it; class initialization
   * makes that happen exactly once.
   */
  private static final class InstanceHolder {
    static final InputViewModel_Factory INSTANCE = new InputViewModel_Factory();
  }
}
