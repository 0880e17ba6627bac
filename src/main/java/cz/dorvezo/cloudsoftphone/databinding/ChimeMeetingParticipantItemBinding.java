/*
 * Inflates chime_meeting_participant_item, a LinearLayout row with three ImageViews and a name
 * TextView, and holds typed references to them. inflate builds the row detached, optionally adds
 * it to a parent, and passes it to bind. bind resolves mic, more, name and video by ID in that
 * order, and the first view it cannot find aborts the binding.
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

import cz.dorvezo.cloudsoftphone.R;

/**
 * Use the static factory methods to create instances of this
 * class.
 */
@SuppressWarnings("CanBeFinal")
public final class ChimeMeetingParticipantItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * micView, moreView and videoView are all ImageViews, so a mix-up of their IDs in the layout
   * would still bind without error.
   */
  @NonNull
  public final ImageView micView;

  @NonNull
  public final ImageView moreView;

  @NonNull
  public final TextView nameView;

  /**
   * videoView is typed as a plain ImageView.
   */
  @NonNull
  public final ImageView videoView;

  private ChimeMeetingParticipantItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView micView, @NonNull ImageView moreView, @NonNull TextView nameView, @NonNull ImageView videoView) {
    this.rootView = rootView;
    this.micView = micView;
    this.moreView = moreView;
    this.nameView = nameView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeMeetingParticipantItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the row is not attached and has no parent-derived
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingParticipantItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to build LayoutParams; the attachToParent flag decides
    // attachment below.
    View root = inflater.inflate(R.layout.chime_meeting_participant_item, parent, false);
    if (attachToParent) {
      // This branch calls addView on parent, so a true flag with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingParticipantItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is reassigned before every lookup, which is why the failure path can name the exact view
    // that was missing.
    missingId: {
      id = R.id.mic_view;
      ImageView micView = ViewBindings.findChildViewById(rootView, id);
      if (micView == null) {
        break missingId;
      }

      id = R.id.more_view;
      ImageView moreView = ViewBindings.findChildViewById(rootView, id);
      if (moreView == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.video_view;
      // The lookup result is cast to ImageView on assignment, so a view of a different class with
      // this ID throws ClassCastException here.
      ImageView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The LinearLayout cast restricts bind to rows whose root has that type.
      return new ChimeMeetingParticipantItemBinding((LinearLayout) rootView, micView, moreView, nameView, videoView);
    }
    // Example: if name_view is absent, the exception names package:id/name_view and video_view is
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
