/*
 * Interface through which the Hilt component injects a QuickDialFragment.
 */
package cz.dorvezo.softphone.quickdial;

public interface QuickDialFragment_GeneratedInjector {
  void injectQuickDialFragment(QuickDialFragment quickDialFragment);
}
