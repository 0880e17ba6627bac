/*
 * Builds ButtonViewModel objects from a caller's coroutine scope and button form entry. With no
 * injected dependency to keep, one shared factory serves every caller.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels;

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetButton;

import kotlinx.coroutines.CoroutineScope;

public final class ButtonViewModel_Factory {
  public ButtonViewModel get(CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetButton> widget) {
    return newInstance(coroutineScope, widget);
  }

  public static ButtonViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ButtonViewModel newInstance(CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetButton> widget) {
    return new ButtonViewModel(coroutineScope, widget);
  }

  /**
   * The holder class creates INSTANCE once, when create() first reads it, and the JVM keeps that
   * single across threads.
   */
  private static final class InstanceHolder {
    static final ButtonViewModel_Factory INSTANCE = new ButtonViewModel_Factory();
  }
}
