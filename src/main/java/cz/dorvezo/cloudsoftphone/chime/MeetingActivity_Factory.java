/*
 * Creates MeetingActivity objects that need no dependencies. get and newInstance build a new
 * activity on each call, while create always returns the one factory kept in InstanceHolder.
 */
package cz.dorvezo.cloudsoftphone.chime;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MeetingActivity_Factory implements Factory<MeetingActivity> {
  @Override
  public MeetingActivity get() {
    return newInstance();
  }

  public static MeetingActivity_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MeetingActivity newInstance() {
    return new MeetingActivity();
  }

  private static final class InstanceHolder {
    static final MeetingActivity_Factory INSTANCE = new MeetingActivity_Factory();
  }
}
