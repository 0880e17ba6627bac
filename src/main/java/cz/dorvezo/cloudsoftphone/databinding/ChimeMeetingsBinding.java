/*
 * Inflates chime_meetings, a LinearLayout with a RecyclerView and a title TextView, and keeps
 * typed references to both. Both inflate overloads produce a detached root, attach it only on
 * request, and then call bind. bind finds the list and then the title by ID, and throws naming
 * whichever one is missing first.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;

/**
 * Use the static factory methods to create instances of this
 * class.
 */
@SuppressWarnings("CanBeFinal")
public final class ChimeMeetingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the RecyclerView itself is bound here; its adapter and layout manager are not set by this
   * class.
   */
  @NonNull
  public final RecyclerView meetingsListView;

  @NonNull
  public final TextView titleView;

  private ChimeMeetingsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView meetingsListView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.meetingsListView = meetingsListView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeMeetingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root is returned detached, with no LayoutParams taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so that root is the layout's LinearLayout, not parent; attachment happens
    // only through the check below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.chime_meetings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingsBinding bind(@NonNull View rootView) {
    int id;
    // meetings_list_view is looked up before title_view, so if both are absent the message names
    // meetings_list_view.
    missingId: {
      id = R.id.meetings_list_view;
      RecyclerView meetingsListView = ViewBindings.findChildViewById(rootView, id);
      if (meetingsListView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout causes a ClassCastException on this cast.
      return new ChimeMeetingsBinding((LinearLayout) rootView, meetingsListView, titleView);
    }
    // Example: if title_view is missing, the message ends with package:id/title_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
