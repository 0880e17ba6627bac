package cz.dorvezo.telecom;

// Interface for per-service component to assist injection.
public interface GuiConnectionService_GeneratedInjector {
  /**
   * Fills the given service's injected fields; run before they are read.
   */
  void injectGuiConnectionService(GuiConnectionService guiConnectionService);
}
