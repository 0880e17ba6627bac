/*
 * Creates RecordingPlaybackActivity objects with no dependencies, one per get or newInstance call.
 * create returns a shared factory that InstanceHolder builds lazily, since a nested class is
 * initialized on first use.
 */
package cz.dorvezo.cloudsoftphone.chime;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RecordingPlaybackActivity_Factory implements Factory<RecordingPlaybackActivity> {
  @Override
  public RecordingPlaybackActivity get() {
    return newInstance();
  }

  public static RecordingPlaybackActivity_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RecordingPlaybackActivity newInstance() {
    return new RecordingPlaybackActivity();
  }

  private static final class InstanceHolder {
    static final RecordingPlaybackActivity_Factory INSTANCE = new RecordingPlaybackActivity_Factory();
  }
}
