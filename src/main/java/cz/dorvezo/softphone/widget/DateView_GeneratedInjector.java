package cz.dorvezo.softphone.widget;

/**
 * Declares an injector that fills in the fields of one DateView.
 */
public interface DateView_GeneratedInjector {
  void injectDateView(DateView unused);
}
