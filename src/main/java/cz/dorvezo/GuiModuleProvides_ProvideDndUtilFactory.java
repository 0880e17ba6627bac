/*
 * Produces a DndUtil from Libsoftphone.LibsoftphoneDnd, the Dnd factory's output type. get fetches
 * the Dnd object through the provider on every call and passes it via provideDndUtil to
 * GuiModuleProvides.INSTANCE.
 */
package cz.dorvezo;

import cz.dorvezo.libsoftphone.Libsoftphone;
import cz.dorvezo.libsoftphone.dnd.DndUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvideDndUtilFactory implements Factory<DndUtil> {
  private final Provider<Libsoftphone.LibsoftphoneDnd> dndProvider;

  private GuiModuleProvides_ProvideDndUtilFactory(Provider<Libsoftphone.LibsoftphoneDnd> dndProvider) {
    this.dndProvider = dndProvider;
  }

  @Override
  public DndUtil get() {
    return provideDndUtil(dndProvider.get());
  }

  /**
   * Each call wraps the given provider in a new factory that holds no other state.
   */
  public static GuiModuleProvides_ProvideDndUtilFactory create(
      Provider<Libsoftphone.LibsoftphoneDnd> dndProvider) {
    return new GuiModuleProvides_ProvideDndUtilFactory(dndProvider);
  }

  public static DndUtil provideDndUtil(Libsoftphone.LibsoftphoneDnd dnd) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideDndUtil(dnd));
  }
}
