/*
 * Creates MeetingScheduleActivity objects with no dependencies. Each get or newInstance call
 * builds a new activity, and create hands out the single factory held by InstanceHolder.
 */
package cz.dorvezo.cloudsoftphone.chime;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MeetingScheduleActivity_Factory implements Factory<MeetingScheduleActivity> {
  @Override
  public MeetingScheduleActivity get() {
    return newInstance();
  }

  public static MeetingScheduleActivity_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MeetingScheduleActivity newInstance() {
    return new MeetingScheduleActivity();
  }

  private static final class InstanceHolder {
    static final MeetingScheduleActivity_Factory INSTANCE = new MeetingScheduleActivity_Factory();
  }
}
