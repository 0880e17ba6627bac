// Stand-in for the meetings SDK, which no package registry serves and which cannot be had here.
// The meetings service is not rebuilt; this holds only the types and members the project calls,
// so that the project's own code compiles and runs (a session here cannot connect).
package com.amazonaws.services.chime.sdk.meetings.analytics

/**
 * Meeting events reported to [EventAnalyticsObserver].
 */
enum class EventName {
    meetingStartRequested,
    meetingStartSucceeded,
    meetingStartFailed,
    meetingEnded,
    meetingFailed,
    meetingReconnected,
    audioInputSelected,
    audioInputFailed,
    videoInputSelected,
    videoInputFailed,
    videoClientSignalingOpened,
    videoClientSignalingDropped,
    videoClientIceGatheringCompleted,
    contentShareSignalingOpened,
    contentShareSignalingDropped,
    contentShareIceGatheringCompleted,
    contentShareStartRequested,
    contentShareStarted,
    contentShareStopped,
    contentShareFailed,
    appStateChanged,
    appMemoryLow,
    voiceFocusEnabled,
    voiceFocusDisabled,
    voiceFocusEnableFailed,
    voiceFocusDisableFailed,
    videoCaptureSessionInterruptionBegan,
    videoCaptureSessionInterruptionEnded,
    networkConnectionTypeChanged,
}
