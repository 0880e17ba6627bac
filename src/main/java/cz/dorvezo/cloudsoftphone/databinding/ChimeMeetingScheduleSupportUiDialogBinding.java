/*
 * Binds the chime_meeting_schedule_support_ui_dialog layout, a LinearLayout root with two Buttons,
 * an ImageView and a TextView. Both inflate overloads reach one method that inflates without
 * attaching, optionally adds the root to a parent, and calls bind. bind either returns an instance
 * with all four fields set or throws for the first id missing.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;

/**
 * Use the static factory methods to create instances of this
 * class.
 */
@SuppressWarnings("CanBeFinal")
public final class ChimeMeetingScheduleSupportUiDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every view below is looked up by id in bind(). All are required, so none is null once an
   * instance exists.
   */
  @NonNull
  public final Button cancelButton;

  /**
   * Bound as an ImageView, not a Button like cancelButton and reviewButton; this class attaches a
   * click listener to none of them.
   */
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView meetingScheduleAppSupportDialogDescription;

  @NonNull
  public final Button reviewButton;

  /**
   * cancelButton and reviewButton share the Button type and are passed by position, so exchanging
   * them in a call compiles and swaps what each field refers to.
   */
  private ChimeMeetingScheduleSupportUiDialogBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton, @NonNull ImageView closeButton, @NonNull TextView meetingScheduleAppSupportDialogDescription, @NonNull Button reviewButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.closeButton = closeButton;
    this.meetingScheduleAppSupportDialogDescription = meetingScheduleAppSupportDialogDescription;
    this.reviewButton = reviewButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeMeetingScheduleSupportUiDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingScheduleSupportUiDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is forced to false so the returned view is this layout's root, which bind must
    // receive, rather than parent.
    View root = inflater.inflate(R.layout.chime_meeting_schedule_support_ui_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingScheduleSupportUiDialogBinding bind(@NonNull View rootView) {
    // Always holds the id currently being looked up, so after a break it names the view that was
    // missing.
    int id;
    // Checked in the order cancel, close, description, review; the first null breaks out with id
    // naming that view.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.meeting_schedule_app_support_dialog_description;
      TextView meetingScheduleAppSupportDialogDescription = ViewBindings.findChildViewById(rootView, id);
      if (meetingScheduleAppSupportDialogDescription == null) {
        break missingId;
      }

      id = R.id.review_button;
      Button reviewButton = ViewBindings.findChildViewById(rootView, id);
      if (reviewButton == null) {
        break missingId;
      }

      return new ChimeMeetingScheduleSupportUiDialogBinding((LinearLayout) rootView, cancelButton, closeButton, meetingScheduleAppSupportDialogDescription, reviewButton);
    }
    // getResourceName turns the numeric id into its full package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
