/*
 * Builds LabelViewModel objects from a coroutine scope and a label form entry. It needs nothing
 * injected, so one shared factory instance serves all callers.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels;

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetLabel;

import kotlinx.coroutines.CoroutineScope;

public final class LabelViewModel_Factory {
  public LabelViewModel get(CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetLabel> widget) {
    return newInstance(coroutineScope, widget);
  }

  public static LabelViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LabelViewModel newInstance(CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetLabel> widget) {
    return new LabelViewModel(coroutineScope, widget);
  }

  /**
   * INSTANCE is created once, when create() first reads this holder class, and the JVM guarantees
   * one creation across threads.
   */
  private static final class InstanceHolder {
    static final LabelViewModel_Factory INSTANCE = new LabelViewModel_Factory();
  }
}
