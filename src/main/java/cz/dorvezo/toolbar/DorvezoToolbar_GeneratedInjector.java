package cz.dorvezo.toolbar;

/**
 * Hilt uses this to inject fields into DorvezoToolbar.
 */
public interface DorvezoToolbar_GeneratedInjector {
  void injectDorvezoToolbar(DorvezoToolbar dorvezoToolbar);
}
