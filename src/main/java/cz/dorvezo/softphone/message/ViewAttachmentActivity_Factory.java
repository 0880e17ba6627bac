/*
 * Dagger factory for ViewAttachmentActivity, which takes no dependencies. create hands out a
 * single factory kept in a nested holder class, while every get() call constructs a new activity.
 */
package cz.dorvezo.softphone.message;

import dagger.internal.Factory;

public final class ViewAttachmentActivity_Factory implements Factory<ViewAttachmentActivity> {
  @Override
  public ViewAttachmentActivity get() {
    return newInstance();
  }

  public static ViewAttachmentActivity_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ViewAttachmentActivity newInstance() {
    return new ViewAttachmentActivity();
  }

  private static final class InstanceHolder {
    static final ViewAttachmentActivity_Factory INSTANCE =
        new ViewAttachmentActivity_Factory();
  }
}
