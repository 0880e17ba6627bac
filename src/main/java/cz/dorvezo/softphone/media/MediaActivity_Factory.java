/*
 * Dagger factory for MediaActivity: each get() builds a new activity, while create() returns one
 * shared factory held by a lazily loaded holder class.
 */
package cz.dorvezo.softphone.media;

import dagger.internal.Factory;

public final class MediaActivity_Factory implements Factory<MediaActivity> {
  @Override
  public MediaActivity get() {
    return newInstance();
  }

  public static MediaActivity_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MediaActivity newInstance() {
    return new MediaActivity();
  }

  private static final class InstanceHolder {
    static final MediaActivity_Factory INSTANCE = new MediaActivity_Factory();
  }
}
