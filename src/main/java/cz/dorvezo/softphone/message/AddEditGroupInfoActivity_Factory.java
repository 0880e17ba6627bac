/*
 * Dagger factory that builds AddEditGroupInfoActivity through its no-argument constructor. create
 * always returns one shared factory, and each get builds a new activity.
 */
package cz.dorvezo.softphone.message;

import dagger.internal.Factory;

@SuppressWarnings("unchecked")
public final class AddEditGroupInfoActivity_Factory implements Factory<AddEditGroupInfoActivity> {
  @Override
  public AddEditGroupInfoActivity get() {
    return newInstance();
  }

  public static AddEditGroupInfoActivity_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AddEditGroupInfoActivity newInstance() {
    return new AddEditGroupInfoActivity();
  }

  /**
   * The holder class defers creating the shared factory until create first touches INSTANCE.
   */
  private static final class InstanceHolder {
    static final AddEditGroupInfoActivity_Factory INSTANCE = new AddEditGroupInfoActivity_Factory();
  }
}
