package cz.dorvezo.softphone.widget;

/**
 * Declares an injector that fills in the fields of one ContactCircleView.
 */
public interface ContactCircleView_GeneratedInjector {
  void injectContactCircleView(ContactCircleView unused);
}
