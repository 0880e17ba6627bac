/*
 * Binds the chime_meeting_participants layout, a LinearLayout root with two MaterialButtons, a
 * RecyclerView and a TextView. The inflate overloads share one path: inflate without attaching,
 * add to the parent only on request, then call bind. bind resolves all four children, or it throws
 * on the first one missing, so callers never get a partly bound object.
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

import com.google.android.material.button.MaterialButton;

import cz.dorvezo.cloudsoftphone.R;

/**
 * Use the static factory methods to create instances of this
 * class.
 */
@SuppressWarnings("CanBeFinal")
public final class ChimeMeetingParticipantsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every view below is looked up by id in bind(). All are required, so none is null once an
   * instance exists.
   */
  @NonNull
  public final MaterialButton cancelView;

  @NonNull
  public final MaterialButton muteAllView;

  /**
   * Shows nothing until the caller gives it a layout manager and an adapter; this class sets
   * neither.
   */
  @NonNull
  public final RecyclerView participantsListView;

  @NonNull
  public final TextView titleView;

  /**
   * Arguments are positional and the two MaterialButtons share a type, so swapping cancelView and
   * muteAllView here would still compile and tie each field to the other button.
   */
  private ChimeMeetingParticipantsBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton cancelView, @NonNull MaterialButton muteAllView, @NonNull RecyclerView participantsListView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.cancelView = cancelView;
    this.muteAllView = muteAllView;
    this.participantsListView = participantsListView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeMeetingParticipantsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingParticipantsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false whatever attachToParent says, so root is always the layout's own
    // root view, which bind needs; addView below performs any attach instead.
    View root = inflater.inflate(R.layout.chime_meeting_participants, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingParticipantsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // findChildViewById searches beneath rootView, not rootView itself, and returns null when
    // nothing matches. That null is what lets each check break to the error path with id still
    // naming the lookup that failed.
    missingId: {
      id = R.id.cancel_view;
      MaterialButton cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.mute_all_view;
      MaterialButton muteAllView = ViewBindings.findChildViewById(rootView, id);
      if (muteAllView == null) {
        break missingId;
      }

      id = R.id.participants_list_view;
      RecyclerView participantsListView = ViewBindings.findChildViewById(rootView, id);
      if (participantsListView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new ChimeMeetingParticipantsBinding((LinearLayout) rootView, cancelView, muteAllView, participantsListView, titleView);
    }
    // For a missing title_view, the message ends with the full resource name of that id, in the
    // package:id/title_view form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
