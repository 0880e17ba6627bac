/*
 * Hilt entry point through which a component injects a TabView.
 */
package cz.dorvezo.softphone.widget;

public interface TabView_GeneratedInjector {
  void injectTabView(TabView tabView);
}
