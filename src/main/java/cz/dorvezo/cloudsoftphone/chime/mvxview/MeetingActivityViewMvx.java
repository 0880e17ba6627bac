/*
 * Contract between the meeting screen and its controller. The controller pushes roster, speaker,
 * media, menu and picture-in-picture state in, and the view reports taps and layout changes out
 * through Listener, which also carries the per-attendee context-menu actions. ActiveSpeakerData
 * bundles the candidates for the speaker area in one immutable object, so the view can test them
 * with the has methods before reading the nullable getters.
 */
package cz.dorvezo.cloudsoftphone.chime.mvxview;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;

import cz.dorvezo.android.data.screen.ui.pip.PictureInPictureUiStateCompat;
import cz.dorvezo.cloudsoftphone.chime.data.RosterAttendee;
import cz.dorvezo.cloudsoftphone.chime.interfaces.ContextMenuListener;
import cz.dorvezo.cloudsoftphone.chime.utils.ViewType;
import cz.dorvezo.common.viewmvx.ObservableViewMvx;

/**
 * View of a running meeting: attendee tiles, the active speaker, the top and bottom controls and
 * the overflow menu.
 */
public interface MeetingActivityViewMvx extends ObservableViewMvx<MeetingActivityViewMvx.Listener>
{
	void updateActiveSpeakerView( @NonNull ActiveSpeakerData activeSpeakerData );

	void progressDialog( boolean show );

	void updateAttendee( @NonNull RosterAttendee attendee );

	void refreshAttendees( @NonNull Collection<RosterAttendee> attendees );

	boolean shouldHideContextMenu();

	void updateAttendeeVideos();

	void updateAudioRouteText( @NonNull String routeText );

	void onVideoStarted( boolean videoStarted );

	/**
	 * serverResponse is false while the change is still pending, which greys the item out.
	 */
	void updateLockMeetingMenu( boolean moderator, boolean locked, boolean serverResponse );

	/**
	 * The flags mean the same as in updateLockMeetingMenu, here for the screen-sharing lock item.
	 */
	void updateLockScreenSharingMenu( boolean moderator, boolean locked, boolean serverResponse );

	@NonNull
	ViewType getCurrentViewType();

	void updateRecordingState( boolean enabled );

	void updateRecordingStartedByMe( boolean startedByMe, boolean startAnimation );

	void updateMicIcon( boolean muted );

	void enableVoiceFocusMenu( boolean enabled );

	void updateUnreadChatMessagesCount( int count );

	void onPictureInPictureStateChanged( @NonNull PictureInPictureUiStateCompat state );

	@Nullable
	Rect getPictureInPictureSourceRect();

	/**
	 * Closes every popup and dialog the view shows.
	 */
	void dismissAll();

	interface Listener extends ContextMenuListener
	{
		void onAttendeesScrollState( @NonNull ViewType viewType, int newState );

		void onAttendeesViewTypeChanged();

		void onInfoClicked();

		void onShareMeetingClicked();

		void onSwitchCameraClicked();

		void onSwitchAudioClicked();

		/**
		 * Locking and unlocking arrive as separate callbacks, not as one toggle, so the receiver
		 * needs no state to know the direction.
		 */
		void onLockMeetingClicked();

		void onUnlockMeetingClicked();

		void onLockScreenSharingClicked();

		void onUnlockScreenSharingClicked();

		void onEnableVoiceFocusClicked();

		void onUpdateScreenOrientation( boolean landscape );

		void onGroupClicked();

		void onChatClicked();

		void onMicClicked();

		void onVideoClicked();

		void onEndMeetingClicked();

		void onScreenShareClick();

		void onRecordMeetingClicked();
	}

	/**
	 * Who may be shown as the speaker: the attendee holding the audio focus, the one who held it
	 * before, the pinned attendee, and the local attendee as the last resort.
	 */
	final class ActiveSpeakerData
	{
		/**
		 * All four fields are final and set once in the constructor, so an instance describes one
		 * moment and any change needs a new object.
		 */
		@Nullable
		private final RosterAttendee mActiveSpeaker;
		@Nullable
		private final RosterAttendee mPreviousSpeaker;
		@Nullable
		private final RosterAttendee mPinnedAttendee;
		@NonNull
		private final RosterAttendee mSelAttendee;

		/**
		 * Nothing is checked here; the null-ness of each argument is exactly what the has methods
		 * report later.
		 */
		public ActiveSpeakerData(
				@Nullable RosterAttendee activeSpeaker,
				@Nullable RosterAttendee previousSpeaker,
				@Nullable RosterAttendee pinnedAttendee,
				@NonNull RosterAttendee selAttendee )
		{
			mActiveSpeaker = activeSpeaker;
			mPreviousSpeaker = previousSpeaker;
			mPinnedAttendee = pinnedAttendee;
			mSelAttendee = selAttendee;
		}

		@Nullable
		public RosterAttendee getActiveSpeaker()
		{
			return mActiveSpeaker;
		}

		@Nullable
		public RosterAttendee getPreviousSpeaker()
		{
			return mPreviousSpeaker;
		}

		@Nullable
		public RosterAttendee getPinnedAttendee()
		{
			return mPinnedAttendee;
		}

		/**
		 * Non-null by contract, so it needs no has check before use.
		 */
		@NonNull
		public RosterAttendee getSelAttendee()
		{
			return mSelAttendee;
		}

		/**
		 * Each has method is a plain null check on the matching field, e.g. a meeting where nobody
		 * has spoken yet gives false here and for the previous speaker.
		 */
		public boolean hasActiveSpeaker()
		{
			return mActiveSpeaker != null;
		}

		public boolean hasPreviousSpeaker()
		{
			return mPreviousSpeaker != null;
		}

		public boolean hasPinnedAttendee()
		{
			return mPinnedAttendee != null;
		}
	}
}
