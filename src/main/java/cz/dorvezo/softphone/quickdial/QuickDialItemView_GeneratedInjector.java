/*
 * Interface through which the Hilt component injects a QuickDialItemView.
 */
package cz.dorvezo.softphone.quickdial;

public interface QuickDialItemView_GeneratedInjector {
  void injectQuickDialItemView(QuickDialItemView quickDialItemView);
}
