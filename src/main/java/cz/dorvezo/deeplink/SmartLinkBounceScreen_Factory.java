/*
 * Dagger factory that builds SmartLinkBounceScreen with its no-argument constructor; create hands
 * out one shared factory, held lazily by the nested holder class.
 */
package cz.dorvezo.deeplink;

import dagger.internal.Factory;

public final class SmartLinkBounceScreen_Factory implements Factory<SmartLinkBounceScreen> {
  @Override
  public SmartLinkBounceScreen get() {
    return newInstance();
  }

  public static SmartLinkBounceScreen_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SmartLinkBounceScreen newInstance() {
    return new SmartLinkBounceScreen();
  }

  private static final class InstanceHolder {
    static final SmartLinkBounceScreen_Factory INSTANCE = new SmartLinkBounceScreen_Factory();
  }
}
