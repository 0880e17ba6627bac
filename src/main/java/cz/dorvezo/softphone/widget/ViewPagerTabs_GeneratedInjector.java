/*
 * Hilt entry point through which a component injects a ViewPagerTabs.
 */
package cz.dorvezo.softphone.widget;

public interface ViewPagerTabs_GeneratedInjector {
  void injectViewPagerTabs(ViewPagerTabs viewPagerTabs);
}
