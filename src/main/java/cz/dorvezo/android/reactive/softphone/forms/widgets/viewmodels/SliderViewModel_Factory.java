/*
 * Builds SliderViewModel objects from a caller's coroutine scope and form entry; with no injected
 * dependencies the factory is stateless, and create returns one shared instance.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels;

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetSlider;

import kotlinx.coroutines.CoroutineScope;

public final class SliderViewModel_Factory {
  public SliderViewModel_Factory() {
  }

  public SliderViewModel get(CoroutineScope viewModelScope, FormsEntry<FormsWidgetSlider> data) {
    return newInstance(viewModelScope, data);
  }

  public static SliderViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SliderViewModel newInstance(CoroutineScope viewModelScope,
      FormsEntry<FormsWidgetSlider> data) {
    return new SliderViewModel(viewModelScope, data);
  }

  /**
   * INSTANCE is built when create first touches this nested class; JVM class initialization makes
   * that step thread-safe without any locking.
   */
  private static final class InstanceHolder {
    static final SliderViewModel_Factory INSTANCE = new SliderViewModel_Factory();
  }
}
