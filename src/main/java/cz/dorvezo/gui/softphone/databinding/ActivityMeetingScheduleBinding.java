/*
 * Wraps activity_meeting_schedule, whose RelativeLayout root holds a completion LinearLayout, a
 * title TextView, a FrameLayout container, and confirm and review MaterialButtons. inflate builds
 * the layout and hands the root to bind. bind looks up each of the five children in a fixed order
 * and returns a binding only if all are found. Otherwise it throws a NullPointerException naming
 * the first ID that failed, so callers never receive a half-filled binding.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import cz.dorvezo.gui.softphone.R;

public final class ActivityMeetingScheduleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout chimeScheduleMeetingCompleteLayout;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final TextView meetingScheduleCompleteTitle;

  @NonNull
  public final FrameLayout meetingScheduleContainer;

  @NonNull
  public final MaterialButton reviewButton;

  private ActivityMeetingScheduleBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout chimeScheduleMeetingCompleteLayout,
      @NonNull MaterialButton confirmButton, @NonNull TextView meetingScheduleCompleteTitle,
      @NonNull FrameLayout meetingScheduleContainer, @NonNull MaterialButton reviewButton) {
    this.rootView = rootView;
    this.chimeScheduleMeetingCompleteLayout = chimeScheduleMeetingCompleteLayout;
    this.confirmButton = confirmButton;
    this.meetingScheduleCompleteTitle = meetingScheduleCompleteTitle;
    this.meetingScheduleContainer = meetingScheduleContainer;
    this.reviewButton = reviewButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeetingScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeetingScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false regardless of attachToParent, so inflate returns the
    // RelativeLayout root itself. With true, inflate would return parent, and bind would be handed
    // the parent instead of this layout's root.
    View root = inflater.inflate(R.layout.activity_meeting_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMeetingScheduleBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.chime_schedule_meeting_complete_layout;
      LinearLayout chimeScheduleMeetingCompleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (chimeScheduleMeetingCompleteLayout == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      // Both buttons are MaterialButton. A view with this ID of another class fails the cast on
      // assignment rather than being reported as missing.
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.meeting_schedule_complete_title;
      TextView meetingScheduleCompleteTitle = ViewBindings.findChildViewById(rootView, id);
      if (meetingScheduleCompleteTitle == null) {
        break missingId;
      }

      id = R.id.meeting_schedule_container;
      FrameLayout meetingScheduleContainer = ViewBindings.findChildViewById(rootView, id);
      if (meetingScheduleContainer == null) {
        break missingId;
      }

      id = R.id.review_button;
      MaterialButton reviewButton = ViewBindings.findChildViewById(rootView, id);
      if (reviewButton == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. confirmButton and reviewButton
      // share the type MaterialButton, so swapping them would still compile.
      return new ActivityMeetingScheduleBinding((RelativeLayout) rootView,
          chimeScheduleMeetingCompleteLayout, confirmButton, meetingScheduleCompleteTitle,
          meetingScheduleContainer, reviewButton);
    }
    // If, say, confirm_button and review_button were both absent, id equals R.id.confirm_button
    // when the block is left, so only confirm_button is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
