/*
 * Declares the single entry point a component uses to fill in the fields of a
 * RemoteCallLogVoiceMailDetailFragment.
 */
package cz.dorvezo.softphone.history.calllog.view;

public interface RemoteCallLogVoiceMailDetailFragment_GeneratedInjector {
  void injectRemoteCallLogVoiceMailDetailFragment(
      RemoteCallLogVoiceMailDetailFragment remoteCallLogVoiceMailDetailFragment);
}
