/*
 * Gives typed access to the views of the chime_meeting layout. inflate builds the view tree from
 * R.layout.chime_meeting and passes its root to bind. bind looks up twenty required child views by
 * ID in a fixed order and, only if all are found, hands them with the root to the private
 * constructor. The public final fields then hold those views, and getRoot returns the root, which
 * bind casts to RelativeLayout. The first absent ID stops the lookup and becomes a
 * NullPointerException naming that ID's resource name.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.chime.widget.ChimeActiveSpeakerView;
import cz.dorvezo.cloudsoftphone.chime.widget.ChimeFloatingSpeakerView;
import cz.dorvezo.cloudsoftphone.chime.widget.DefaultItemTile;
import cz.dorvezo.cloudsoftphone.chime.widget.MeetingBottomControls;
import cz.dorvezo.cloudsoftphone.chime.widget.MeetingTopControls;

/**
 * Use the static factory methods to create instances of this
 * class.
 */
@SuppressWarnings("CanBeFinal")
public final class ChimeMeetingBinding implements ViewBinding {
  /**
   * Looked up under R.id.active_speaker_view. pictureInPictureSpeakerView has the same type, so
   * only the ID used in bind tells the two apart.
   */
  @NonNull
  public final ChimeActiveSpeakerView activeSpeakerView;

  @NonNull
  public final FrameLayout activeSpeakerViewLayout;

  /**
   * Found under R.id.attendees_view. This class only finds the RecyclerView and sets no adapter or
   * layout manager on it.
   */
  @NonNull
  public final RecyclerView attendeesView;

  @NonNull
  public final FrameLayout bottomControlsShadow;

  @NonNull
  public final Space bottomShadowGuide;

  @NonNull
  public final ChimeFloatingSpeakerView floatingSpeakerView;

  @NonNull
  public final MeetingBottomControls meetingBottomControlsView;

  @NonNull
  public final FrameLayout meetingBottomControlsViewLayout;

  @NonNull
  public final ConstraintLayout meetingControlsLayout;

  @NonNull
  public final FrameLayout meetingInfoView;

  @NonNull
  public final MeetingTopControls meetingTopControlsView;

  @NonNull
  public final FrameLayout meetingTopControlsViewLayout;

  /**
   * The picture-in-picture fields from here on come from the picture_in_picture_ IDs. bind
   * requires them like every other field, so the layout must always contain them.
   */
  @NonNull
  public final LinearLayout pictureInPictureAttendeeDetails;

  @NonNull
  public final DefaultItemTile pictureInPictureSpeakerAvatar;

  @NonNull
  public final ImageView pictureInPictureSpeakerMuted;

  @NonNull
  public final TextView pictureInPictureSpeakerName;

  @NonNull
  public final ChimeActiveSpeakerView pictureInPictureSpeakerView;

  @NonNull
  public final FrameLayout pictureInPictureSpeakerViewLayout;

  @NonNull
  public final FrameLayout topControlsShadow;

  @NonNull
  public final Space topShadowGuide;

  /**
   * Root of the inflated tree, returned by getRoot. bind casts the view it receives to
   * RelativeLayout only after all twenty lookups succeed, so a root of another type fails there
   * with ClassCastException.
   */
  @SuppressWarnings("NullableProblems")
  @NonNull
  private final RelativeLayout rootView;

  private ChimeMeetingBinding(@NonNull RelativeLayout rootView,
      @NonNull ChimeActiveSpeakerView activeSpeakerView,
      @NonNull FrameLayout activeSpeakerViewLayout, @NonNull RecyclerView attendeesView,
      @NonNull FrameLayout bottomControlsShadow, @NonNull Space bottomShadowGuide,
      @NonNull ChimeFloatingSpeakerView floatingSpeakerView,
      @NonNull MeetingBottomControls meetingBottomControlsView,
      @NonNull FrameLayout meetingBottomControlsViewLayout,
      @NonNull ConstraintLayout meetingControlsLayout, @NonNull FrameLayout meetingInfoView,
      @NonNull MeetingTopControls meetingTopControlsView,
      @NonNull FrameLayout meetingTopControlsViewLayout,
      @NonNull LinearLayout pictureInPictureAttendeeDetails,
      @NonNull DefaultItemTile pictureInPictureSpeakerAvatar,
      @NonNull ImageView pictureInPictureSpeakerMuted,
      @NonNull TextView pictureInPictureSpeakerName,
      @NonNull ChimeActiveSpeakerView pictureInPictureSpeakerView,
      @NonNull FrameLayout pictureInPictureSpeakerViewLayout,
      @NonNull FrameLayout topControlsShadow, @NonNull Space topShadowGuide) {
    this.rootView = rootView;
    this.activeSpeakerView = activeSpeakerView;
    this.activeSpeakerViewLayout = activeSpeakerViewLayout;
    this.attendeesView = attendeesView;
    this.bottomControlsShadow = bottomControlsShadow;
    this.bottomShadowGuide = bottomShadowGuide;
    this.floatingSpeakerView = floatingSpeakerView;
    this.meetingBottomControlsView = meetingBottomControlsView;
    this.meetingBottomControlsViewLayout = meetingBottomControlsViewLayout;
    this.meetingControlsLayout = meetingControlsLayout;
    this.meetingInfoView = meetingInfoView;
    this.meetingTopControlsView = meetingTopControlsView;
    this.meetingTopControlsViewLayout = meetingTopControlsViewLayout;
    this.pictureInPictureAttendeeDetails = pictureInPictureAttendeeDetails;
    this.pictureInPictureSpeakerAvatar = pictureInPictureSpeakerAvatar;
    this.pictureInPictureSpeakerMuted = pictureInPictureSpeakerMuted;
    this.pictureInPictureSpeakerName = pictureInPictureSpeakerName;
    this.pictureInPictureSpeakerView = pictureInPictureSpeakerView;
    this.pictureInPictureSpeakerViewLayout = pictureInPictureSpeakerViewLayout;
    this.topControlsShadow = topControlsShadow;
    this.topShadowGuide = topShadowGuide;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so LayoutInflater builds no layout params for the root. The caller
   * must add getRoot to a container itself.
   */
  @NonNull
  public static ChimeMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attach set to false and adds the root afterwards only when asked, so a
   * given parent is still used for the root's layout params. attachToParent true requires a
   * non-null parent, or addView throws NullPointerException.
   */
  @NonNull
  public static ChimeMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chime_meeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Delegates all lookups to bind, so a layout lacking any required ID fails here as well.
    return bind(root);
  }

  /**
   * Works on a view tree already inflated elsewhere and inflates nothing itself.
   */
  @NonNull
  public static ChimeMeetingBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it still names the view that was missing.
    int id;
    // Every failed lookup breaks out of this labelled block to the error path below. The success
    // path returns from inside the block, so the code after it runs only on failure.
    missingId: {
      id = R.id.active_speaker_view;
      // findChildViewById returns null when no view with this ID is found under rootView. Lookups
      // run in field order, so if both attendees_view and top_shadow_guide are absent,
      // attendees_view is the one reported.
      ChimeActiveSpeakerView activeSpeakerView = ViewBindings.findChildViewById(rootView, id);
      if (activeSpeakerView == null) {
        break missingId;
      }

      id = R.id.active_speaker_view_layout;
      FrameLayout activeSpeakerViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (activeSpeakerViewLayout == null) {
        break missingId;
      }

      id = R.id.attendees_view;
      RecyclerView attendeesView = ViewBindings.findChildViewById(rootView, id);
      if (attendeesView == null) {
        break missingId;
      }

      id = R.id.bottom_controls_shadow;
      FrameLayout bottomControlsShadow = ViewBindings.findChildViewById(rootView, id);
      if (bottomControlsShadow == null) {
        break missingId;
      }

      id = R.id.bottom_shadow_guide;
      Space bottomShadowGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadowGuide == null) {
        break missingId;
      }

      id = R.id.floating_speaker_view;
      ChimeFloatingSpeakerView floatingSpeakerView = ViewBindings.findChildViewById(rootView, id);
      if (floatingSpeakerView == null) {
        break missingId;
      }

      id = R.id.meeting_bottom_controls_view;
      MeetingBottomControls meetingBottomControlsView = ViewBindings.findChildViewById(rootView, id);
      if (meetingBottomControlsView == null) {
        break missingId;
      }

      id = R.id.meeting_bottom_controls_view_layout;
      FrameLayout meetingBottomControlsViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (meetingBottomControlsViewLayout == null) {
        break missingId;
      }

      id = R.id.meeting_controls_layout;
      ConstraintLayout meetingControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (meetingControlsLayout == null) {
        break missingId;
      }

      id = R.id.meeting_info_view;
      FrameLayout meetingInfoView = ViewBindings.findChildViewById(rootView, id);
      if (meetingInfoView == null) {
        break missingId;
      }

      id = R.id.meeting_top_controls_view;
      MeetingTopControls meetingTopControlsView = ViewBindings.findChildViewById(rootView, id);
      if (meetingTopControlsView == null) {
        break missingId;
      }

      id = R.id.meeting_top_controls_view_layout;
      FrameLayout meetingTopControlsViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (meetingTopControlsViewLayout == null) {
        break missingId;
      }

      id = R.id.picture_in_picture_attendee_details;
      LinearLayout pictureInPictureAttendeeDetails = ViewBindings.findChildViewById(rootView, id);
      if (pictureInPictureAttendeeDetails == null) {
        break missingId;
      }

      id = R.id.picture_in_picture_speaker_avatar;
      DefaultItemTile pictureInPictureSpeakerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (pictureInPictureSpeakerAvatar == null) {
        break missingId;
      }

      id = R.id.picture_in_picture_speaker_muted;
      ImageView pictureInPictureSpeakerMuted = ViewBindings.findChildViewById(rootView, id);
      if (pictureInPictureSpeakerMuted == null) {
        break missingId;
      }

      id = R.id.picture_in_picture_speaker_name;
      TextView pictureInPictureSpeakerName = ViewBindings.findChildViewById(rootView, id);
      if (pictureInPictureSpeakerName == null) {
        break missingId;
      }

      id = R.id.picture_in_picture_speaker_view;
      ChimeActiveSpeakerView pictureInPictureSpeakerView = ViewBindings.findChildViewById(rootView, id);
      if (pictureInPictureSpeakerView == null) {
        break missingId;
      }

      id = R.id.picture_in_picture_speaker_view_layout;
      FrameLayout pictureInPictureSpeakerViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (pictureInPictureSpeakerViewLayout == null) {
        break missingId;
      }

      id = R.id.top_controls_shadow;
      FrameLayout topControlsShadow = ViewBindings.findChildViewById(rootView, id);
      if (topControlsShadow == null) {
        break missingId;
      }

      id = R.id.top_shadow_guide;
      Space topShadowGuide = ViewBindings.findChildViewById(rootView, id);
      if (topShadowGuide == null) {
        break missingId;
      }

      // The cast is needed because bind accepts a plain View; all twenty views are known to be
      // non-null at this point.
      return new ChimeMeetingBinding((RelativeLayout) rootView, activeSpeakerView,
          activeSpeakerViewLayout, attendeesView, bottomControlsShadow, bottomShadowGuide,
          floatingSpeakerView, meetingBottomControlsView, meetingBottomControlsViewLayout,
          meetingControlsLayout, meetingInfoView, meetingTopControlsView,
          meetingTopControlsViewLayout, pictureInPictureAttendeeDetails,
          pictureInPictureSpeakerAvatar, pictureInPictureSpeakerMuted, pictureInPictureSpeakerName,
          pictureInPictureSpeakerView, pictureInPictureSpeakerViewLayout, topControlsShadow,
          topShadowGuide);
    }
    // Turns the numeric ID into its full resource name, of the form package:id/entry, for a
    // readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
