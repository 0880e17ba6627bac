/*
 * Supplies WizardOEMSetupViewModel objects through Dagger's Factory interface. get delegates to
 * newInstance, which calls the no-argument constructor, and create returns one shared factory.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.oem_settings.viewmodel;

import dagger.internal.Factory;

public final class WizardOEMSetupViewModel_Factory implements Factory<WizardOEMSetupViewModel> {
  @Override
  public WizardOEMSetupViewModel get() {
    return newInstance();
  }

  public static WizardOEMSetupViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WizardOEMSetupViewModel newInstance() {
    return new WizardOEMSetupViewModel();
  }

  /**
   * The JVM builds INSTANCE the first time create touches this holder class, and it does so lazily
   * and thread-safely.
   */
  private static final class InstanceHolder {
    static final WizardOEMSetupViewModel_Factory INSTANCE = new WizardOEMSetupViewModel_Factory();
  }
}
