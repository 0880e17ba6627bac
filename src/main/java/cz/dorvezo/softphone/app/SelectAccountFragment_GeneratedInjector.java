/*
 * Declares the one method through which a component injects its dependencies into an existing
 * SelectAccountFragment.
 */
package cz.dorvezo.softphone.app;

public interface SelectAccountFragment_GeneratedInjector {
  void injectSelectAccountFragment(SelectAccountFragment selectAccountFragment);
}
