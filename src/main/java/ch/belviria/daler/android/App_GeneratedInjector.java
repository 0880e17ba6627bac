/*
 * Interface with one method that receives an App instance for injection.
 */
package ch.belviria.daler.android;

public interface App_GeneratedInjector {
  void injectApp(App app);
}
