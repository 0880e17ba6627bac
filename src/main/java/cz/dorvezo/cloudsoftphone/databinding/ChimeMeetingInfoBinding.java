/*
 * Binds the chime_meeting_info layout to typed references: a LinearLayout root with two TextViews,
 * two ChimeInfoView widgets and one cancel MaterialButton. Inflation goes through the two inflate
 * overloads into bind, or bind is called on a view inflated elsewhere. bind checks the five ids in
 * turn and builds the instance only when all are found, otherwise throwing a NullPointerException
 * naming the first absent id.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.chime.widget.ChimeInfoView;

/**
 * Use the static factory methods to create instances of this
 * class.
 */
@SuppressWarnings("CanBeFinal")
public final class ChimeMeetingInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every view below is looked up by id in bind(). All are required, so none is null once an
   * instance exists.
   */
  @NonNull
  public final MaterialButton cancelView;

  /**
   * Typed as ChimeInfoView, so the layout element with this id must be that class or a subclass,
   * or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final ChimeInfoView meetingIdView;

  @NonNull
  public final TextView meetingNameView;

  @NonNull
  public final ChimeInfoView passwordView;

  @NonNull
  public final TextView titleView;

  private ChimeMeetingInfoBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton cancelView, @NonNull ChimeInfoView meetingIdView, @NonNull TextView meetingNameView, @NonNull ChimeInfoView passwordView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.cancelView = cancelView;
    this.meetingIdView = meetingIdView;
    this.meetingNameView = meetingNameView;
    this.passwordView = passwordView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeMeetingInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attachToRoot stays false so the returned view is
    // the layout's root rather than parent.
    View root = inflater.inflate(R.layout.chime_meeting_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup leaves the block by break and falls through to the throw, so the
    // constructor is never reached with a null view.
    missingId: {
      id = R.id.cancel_view;
      MaterialButton cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.meeting_id_view;
      ChimeInfoView meetingIdView = ViewBindings.findChildViewById(rootView, id);
      if (meetingIdView == null) {
        break missingId;
      }

      id = R.id.meeting_name_view;
      TextView meetingNameView = ViewBindings.findChildViewById(rootView, id);
      if (meetingNameView == null) {
        break missingId;
      }

      id = R.id.password_view;
      ChimeInfoView passwordView = ViewBindings.findChildViewById(rootView, id);
      if (passwordView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a LinearLayout is only detected after all
      // five children have been found.
      return new ChimeMeetingInfoBinding((LinearLayout) rootView, cancelView, meetingIdView, meetingNameView, passwordView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
