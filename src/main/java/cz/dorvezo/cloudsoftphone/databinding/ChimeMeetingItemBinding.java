/*
 * Holds typed references to the seven required child views of the chime_meeting_item layout, whose
 * root must be a LinearLayout. Both inflate overloads end in the three-argument form. That form
 * inflates the layout unattached, adds it to the parent only on request, and passes the root to
 * bind. bind looks each child up in a fixed order, then either returns a fully filled instance or
 * throws for the first id it cannot find.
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
public final class ChimeMeetingItemBinding implements ViewBinding {
  /**
   * bind casts the view it receives to LinearLayout, so a layout whose root is another type fails
   * with ClassCastException before this field is ever set.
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
  public final TextView mainTextView;

  @NonNull
  public final LinearLayout rightContainerView;

  @NonNull
  public final ImageView scheduleMeetingView;

  @NonNull
  public final TextView secondaryTextView;

  @NonNull
  public final ImageView setupMeetingView;

  @NonNull
  public final ImageView shareMeetingView;

  /**
   * Private, so bind is the only caller, and every argument has already passed its null check
   * there.
   */
  private ChimeMeetingItemBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton joinMeetingView, @NonNull TextView mainTextView, @NonNull LinearLayout rightContainerView, @NonNull ImageView scheduleMeetingView, @NonNull TextView secondaryTextView, @NonNull ImageView setupMeetingView, @NonNull ImageView shareMeetingView) {
    this.rootView = rootView;
    this.joinMeetingView = joinMeetingView;
    this.mainTextView = mainTextView;
    this.rightContainerView = rightContainerView;
    this.scheduleMeetingView = scheduleMeetingView;
    this.secondaryTextView = secondaryTextView;
    this.setupMeetingView = setupMeetingView;
    this.shareMeetingView = shareMeetingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeMeetingItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no layout params for the root, so its layout_
    // attributes are dropped; a container that adds it later gives it default params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded. With true, LayoutInflater would return the parent instead
    // of the inflated root, and bind would then search the wrong view. A non-null parent still
    // lets the root get layout params from it.
    View root = inflater.inflate(R.layout.chime_meeting_item, parent, false);
    if (attachToParent) {
      // parent is dereferenced directly, so attachToParent true with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingItemBinding bind(@NonNull View rootView) {
    // Always holds the id currently being looked up, so after a break it names the view that was
    // missing.
    int id;
    // The first null lookup breaks out of this block, which skips the constructor and falls to the
    // throw; later ids are never checked. If main_text_view is absent, id still holds
    // R.id.main_text_view, and the message names only that view even when others are missing too.
    missingId: {
      id = R.id.join_meeting_view;
      MaterialButton joinMeetingView = ViewBindings.findChildViewById(rootView, id);
      if (joinMeetingView == null) {
        break missingId;
      }

      id = R.id.main_text_view;
      TextView mainTextView = ViewBindings.findChildViewById(rootView, id);
      if (mainTextView == null) {
        break missingId;
      }

      id = R.id.right_container_view;
      LinearLayout rightContainerView = ViewBindings.findChildViewById(rootView, id);
      if (rightContainerView == null) {
        break missingId;
      }

      id = R.id.schedule_meeting_view;
      ImageView scheduleMeetingView = ViewBindings.findChildViewById(rootView, id);
      if (scheduleMeetingView == null) {
        break missingId;
      }

      id = R.id.secondary_text_view;
      TextView secondaryTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondaryTextView == null) {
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

      return new ChimeMeetingItemBinding((LinearLayout) rootView, joinMeetingView, mainTextView, rightContainerView, scheduleMeetingView, secondaryTextView, setupMeetingView, shareMeetingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
