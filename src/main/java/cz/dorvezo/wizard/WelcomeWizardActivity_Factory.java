/*
 * Dagger factory for WelcomeWizardActivity: the constructor takes no arguments, so get and
 * newInstance each build a new activity, while create returns one shared factory.
 */
package cz.dorvezo.wizard;

import dagger.internal.Factory;

@SuppressWarnings("KotlinInternalInJava")
public final class WelcomeWizardActivity_Factory implements Factory<WelcomeWizardActivity> {
  @Override
  public WelcomeWizardActivity get() {
    return newInstance();
  }

  public static WelcomeWizardActivity_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WelcomeWizardActivity newInstance() {
    return new WelcomeWizardActivity();
  }

  /**
   * Holder class, so the shared factory is created on first use of create.
   */
  private static final class InstanceHolder {
    static final WelcomeWizardActivity_Factory INSTANCE = new WelcomeWizardActivity_Factory();
  }
}
