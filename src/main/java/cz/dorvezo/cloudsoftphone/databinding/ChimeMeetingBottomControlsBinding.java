/*
 * Binds the chime_meeting_bottom_controls layout to typed references: a FrameLayout root holding
 * one FloatingActionButton and four MaterialButtons. Both inflate overloads end in bind, or bind
 * can be called on a view inflated elsewhere. bind resolves every id before constructing, so an
 * instance only exists once all five views are found; otherwise it throws, naming the first
 * missing id.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.cloudsoftphone.R;

/**
 * Use the static factory methods to create instances of this
 * class.
 */
@SuppressWarnings("CanBeFinal")
public final class ChimeMeetingBottomControlsBinding implements ViewBinding {
  /**
   * Kept as FrameLayout rather than View, so getRoot can return the narrower type; bind supplies
   * it by casting the view it was given.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every view below is looked up by id in bind(). All are required, so none is null once an
   * instance exists.
   */
  @NonNull
  public final FloatingActionButton endMeetingButton;

  @NonNull
  public final MaterialButton micButton;

  @NonNull
  public final MaterialButton moreButton;

  @NonNull
  public final MaterialButton recordButton;

  @NonNull
  public final MaterialButton videoButton;

  private ChimeMeetingBottomControlsBinding(@NonNull FrameLayout rootView, @NonNull FloatingActionButton endMeetingButton, @NonNull MaterialButton micButton, @NonNull MaterialButton moreButton, @NonNull MaterialButton recordButton, @NonNull MaterialButton videoButton) {
    this.rootView = rootView;
    this.endMeetingButton = endMeetingButton;
    this.micButton = micButton;
    this.moreButton = moreButton;
    this.recordButton = recordButton;
    this.videoButton = videoButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeMeetingBottomControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent, so the root gets no layout params from a parent and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingBottomControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true, because parent only supplies
    // layout params and the addView below does the attaching; a true flag with a null parent
    // therefore fails at addView.
    View root = inflater.inflate(R.layout.chime_meeting_bottom_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingBottomControlsBinding bind(@NonNull View rootView) {
    // Always holds the id currently being looked up, so after a break it names the view that was
    // missing.
    int id;
    missingId: {
      // Ids are checked in this fixed order, so when several views are missing only the first is
      // reported; with both mic_button and video_button absent, the message names mic_button.
      id = R.id.end_meeting_button;
      FloatingActionButton endMeetingButton = ViewBindings.findChildViewById(rootView, id);
      if (endMeetingButton == null) {
        break missingId;
      }

      id = R.id.mic_button;
      MaterialButton micButton = ViewBindings.findChildViewById(rootView, id);
      if (micButton == null) {
        break missingId;
      }

      id = R.id.more_button;
      MaterialButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.record_button;
      MaterialButton recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.video_button;
      MaterialButton videoButton = ViewBindings.findChildViewById(rootView, id);
      if (videoButton == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds, so a root that is not a FrameLayout throws
      // ClassCastException rather than the missing-view error.
      return new ChimeMeetingBottomControlsBinding((FrameLayout) rootView, endMeetingButton, micButton, moreButton, recordButton, videoButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
