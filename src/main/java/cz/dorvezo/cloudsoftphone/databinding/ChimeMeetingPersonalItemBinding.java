/*
 * Binds the chime_meeting_personal_item layout, a LinearLayout root holding a MaterialButton,
 * three ImageViews and a TextView. Inflation always goes through the three-argument inflate, which
 * leaves attaching to an explicit addView and then hands the root to bind. bind fills all five
 * fields or throws, naming the first view it could not find.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
public final class ChimeMeetingPersonalItemBinding implements ViewBinding {
  /**
   * The same object bind received, cast to LinearLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every view below is looked up by id in bind(). All are required, so none is null once an
   * instance exists.
   */
  @NonNull
  public final MaterialButton joinMeetingView;

  @NonNull
  public final ImageView scheduleMeetingView;

  @NonNull
  public final ImageView setupMeetingView;

  @NonNull
  public final ImageView shareMeetingView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Three ImageView parameters sit side by side, so swapping scheduleMeetingView, setupMeetingView
   * or shareMeetingView in a call would compile and bind the fields to the wrong icons.
   */
  private ChimeMeetingPersonalItemBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton joinMeetingView, @NonNull ImageView scheduleMeetingView, @NonNull ImageView setupMeetingView, @NonNull ImageView shareMeetingView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.joinMeetingView = joinMeetingView;
    this.scheduleMeetingView = scheduleMeetingView;
    this.setupMeetingView = setupMeetingView;
    this.shareMeetingView = shareMeetingView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeMeetingPersonalItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attach false, so the result is unattached and the caller must
    // add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingPersonalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here because inflating with true would return parent rather than this
    // layout's root, and bind must receive the root.
    View root = inflater.inflate(R.layout.chime_meeting_personal_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingPersonalItemBinding bind(@NonNull View rootView) {
    // Always holds the id currently being looked up, so after a break it names the view that was
    // missing.
    int id;
    // Ids are checked in the order join, schedule, setup, share, title; when several are missing,
    // only the first in that order is reported.
    missingId: {
      id = R.id.join_meeting_view;
      MaterialButton joinMeetingView = ViewBindings.findChildViewById(rootView, id);
      if (joinMeetingView == null) {
        break missingId;
      }

      id = R.id.schedule_meeting_view;
      ImageView scheduleMeetingView = ViewBindings.findChildViewById(rootView, id);
      if (scheduleMeetingView == null) {
        break missingId;
      }

      id = R.id.setup_meeting_view;
      ImageView setupMeetingView = ViewBindings.findChildViewById(rootView, id);
      if (setupMeetingView == null) {
        break missingId;
      }

      id = R.id.share_meeting_view;
      ImageView shareMeetingView = ViewBindings.findChildViewById(rootView, id);
      if (shareMeetingView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new ChimeMeetingPersonalItemBinding((LinearLayout) rootView, joinMeetingView, scheduleMeetingView, setupMeetingView, shareMeetingView, titleTextView);
    }
    // Runs only after a break. id then holds the failed lookup, and getResourceName expands it
    // into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
