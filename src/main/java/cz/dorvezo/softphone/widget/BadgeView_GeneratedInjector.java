/*
 * Declares an injector that fills in the fields of one BadgeView.
 */
package cz.dorvezo.softphone.widget;

public interface BadgeView_GeneratedInjector {
  void injectBadgeView(BadgeView unused);
}
