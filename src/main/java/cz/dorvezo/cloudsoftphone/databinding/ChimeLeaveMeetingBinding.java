/*
 * Inflates chime_leave_meeting, a LinearLayout holding three MaterialButtons with the IDs
 * cancel_view, end_meeting_for_all_view and leave_meeting_view, and keeps them as fields. inflate
 * always builds the view detached and attaches it only on request. bind then resolves the buttons
 * in that order, and the first one missing aborts with a NullPointerException.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import cz.dorvezo.cloudsoftphone.R;

/**
 * Use the static factory methods to create instances of this
 * class.
 */
@SuppressWarnings("CanBeFinal")
public final class ChimeLeaveMeetingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All three fields share the MaterialButton type, so only their IDs keep them apart; bind does
   * not check which button is which.
   */
  @NonNull
  public final MaterialButton cancelView;

  @NonNull
  public final MaterialButton endMeetingForAllView;

  @NonNull
  public final MaterialButton leaveMeetingView;

  private ChimeLeaveMeetingBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton cancelView, @NonNull MaterialButton endMeetingForAllView, @NonNull MaterialButton leaveMeetingView) {
    this.rootView = rootView;
    this.cancelView = cancelView;
    this.endMeetingForAllView = endMeetingForAllView;
    this.leaveMeetingView = leaveMeetingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeLeaveMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned root is detached and has no LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeLeaveMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view, so root is always the LinearLayout that
    // bind casts below.
    View root = inflater.inflate(R.layout.chime_leave_meeting, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeLeaveMeetingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // cancel_view is checked first and leave_meeting_view last, so a layout missing every button
    // reports cancel_view.
    missingId: {
      id = R.id.cancel_view;
      MaterialButton cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.end_meeting_for_all_view;
      MaterialButton endMeetingForAllView = ViewBindings.findChildViewById(rootView, id);
      if (endMeetingForAllView == null) {
        break missingId;
      }

      id = R.id.leave_meeting_view;
      MaterialButton leaveMeetingView = ViewBindings.findChildViewById(rootView, id);
      if (leaveMeetingView == null) {
        break missingId;
      }

      // bind throws ClassCastException unless rootView is a LinearLayout.
      return new ChimeLeaveMeetingBinding((LinearLayout) rootView, cancelView, endMeetingForAllView, leaveMeetingView);
    }
    // Example: if end_meeting_for_all_view is missing, the message ends with
    // package:id/end_meeting_for_all_view and leave_meeting_view is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
