/*
 * Builds IconViewModel objects from a coroutine scope and an icon form entry. With no injected
 * dependencies, it uses one shared factory from create().
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels;

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetIcon;

import kotlinx.coroutines.CoroutineScope;

public final class IconViewModel_Factory {
  public IconViewModel get(CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetIcon> widget) {
    return newInstance(coroutineScope, widget);
  }

  public static IconViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IconViewModel newInstance(CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetIcon> widget) {
    return new IconViewModel(coroutineScope, widget);
  }

  /**
   * Lazily built once, on the first create() call, through JVM class initialization.
   */
  private static final class InstanceHolder {
    static final IconViewModel_Factory INSTANCE = new IconViewModel_Factory();
  }
}
