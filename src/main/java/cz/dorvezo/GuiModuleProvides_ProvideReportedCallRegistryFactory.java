/*
 * Supplies a ReportedCallRegistry that GuiModuleProvides.INSTANCE derives from the
 * LibsoftphoneTelecom given by the held provider. The telecom strategy controller factory in this
 * package takes the same telecom input.
 */
package cz.dorvezo;

import cz.dorvezo.libsoftphone.Libsoftphone;
import cz.dorvezo.libsoftphone.telecom.ReportedCallRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvideReportedCallRegistryFactory implements Factory<ReportedCallRegistry> {
  /**
   * The telecom part is reached through its own provider, not through the Libsoftphone directly.
   */
  private final Provider<Libsoftphone.LibsoftphoneTelecom> telecomProvider;

  private GuiModuleProvides_ProvideReportedCallRegistryFactory(
      Provider<Libsoftphone.LibsoftphoneTelecom> telecomProvider) {
    this.telecomProvider = telecomProvider;
  }

  @Override
  public ReportedCallRegistry get() {
    // The telecom object is fetched on every call, and no registry is stored.
    return provideReportedCallRegistry(telecomProvider.get());
  }

  public static GuiModuleProvides_ProvideReportedCallRegistryFactory create(
      Provider<Libsoftphone.LibsoftphoneTelecom> telecomProvider) {
    return new GuiModuleProvides_ProvideReportedCallRegistryFactory(telecomProvider);
  }

  public static ReportedCallRegistry provideReportedCallRegistry(Libsoftphone.LibsoftphoneTelecom telecom) {
    // A null registry from the module makes this throw rather than return.
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideReportedCallRegistry(telecom));
  }
}
