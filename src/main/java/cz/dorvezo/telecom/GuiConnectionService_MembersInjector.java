/*
 * Dagger members injector that assigns a CallScreenDisplayer to the callScreenDisplayer field of a
 * GuiConnectionService. injectMembers fetches a value from the provider on each call and hands it
 * to the static injectCallScreenDisplayer. That method also works with a service instance and
 * displayer obtained elsewhere.
 */
package cz.dorvezo.telecom;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class GuiConnectionService_MembersInjector implements MembersInjector<GuiConnectionService> {
  private final Provider<CallScreenDisplayer> callScreenDisplayerProvider;

  private GuiConnectionService_MembersInjector(
      Provider<CallScreenDisplayer> callScreenDisplayerProvider) {
    this.callScreenDisplayerProvider = callScreenDisplayerProvider;
  }

  @Override
  public void injectMembers(GuiConnectionService instance) {
    injectCallScreenDisplayer(instance, callScreenDisplayerProvider.get());
  }

  public static MembersInjector<GuiConnectionService> create(
      Provider<CallScreenDisplayer> callScreenDisplayerProvider) {
    return new GuiConnectionService_MembersInjector(callScreenDisplayerProvider);
  }

  public static void injectCallScreenDisplayer(GuiConnectionService instance,
      CallScreenDisplayer callScreenDisplayer) {
    // A plain field write that overwrites any displayer already set.
    instance.callScreenDisplayer = callScreenDisplayer;
  }
}
