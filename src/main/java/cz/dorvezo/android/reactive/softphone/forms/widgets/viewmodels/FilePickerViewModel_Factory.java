/*
 * Builds FilePickerViewModel objects from a caller's coroutine scope and file-picker form entry,
 * plus an Android Context taken from the provider passed to create().
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels;

import android.content.Context;

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetFilePicker;

import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class FilePickerViewModel_Factory {
  private final Provider<Context> contextProvider;

  private FilePickerViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public FilePickerViewModel get(CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetFilePicker> widget) {
    // The context is fetched on each call and placed first, ahead of the scope and widget, to
    // match newInstance's parameter order rather than get's.
    return newInstance(contextProvider.get(), coroutineScope, widget);
  }

  public static FilePickerViewModel_Factory create(Provider<Context> contextProvider) {
    return new FilePickerViewModel_Factory(contextProvider);
  }

  /**
   * Static path for callers that already have a Context.
   */
  public static FilePickerViewModel newInstance(Context context, CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetFilePicker> widget) {
    return new FilePickerViewModel(context, coroutineScope, widget);
  }
}
