/*
 * Holds direct references to the mic icon, name, pin icon and video view of one attendee tile.
 * inflate creates the tile, optionally adds it to a parent and hands it to bind, which finds the
 * four child views in a fixed order and fails on the first one absent. The root must be a
 * FrameLayout, because bind casts it to one.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.chime.data.VideoStreamView;

/**
 * Use the static factory methods to create instances of this
 * class.
 */
@SuppressWarnings("CanBeFinal")
public final class ChimeAttendeeTileBinding implements ViewBinding {
  /**
   * Typed as FrameLayout, so bind throws ClassCastException for any other root view.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView micView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final ImageView pinView;

  @NonNull
  public final VideoStreamView videoView;

  private ChimeAttendeeTileBinding(@NonNull FrameLayout rootView, @NonNull ImageView micView, @NonNull TextView nameView, @NonNull ImageView pinView, @NonNull VideoStreamView videoView) {
    this.rootView = rootView;
    this.micView = micView;
    this.nameView = nameView;
    this.pinView = pinView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeAttendeeTileBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflater cannot turn the root's layout_ attributes into layout params
    // for a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeAttendeeTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the root's layout params are built for it; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.chime_attendee_tile, parent, false);
    // A true attachToParent with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeAttendeeTileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Order of lookups is mic, name, pin, video; id always holds the id being searched, so the
    // exception names the first one missing even if later ones are also absent.
    missingId: {
      id = R.id.mic_view;
      ImageView micView = ViewBindings.findChildViewById(rootView, id);
      if (micView == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.pin_view;
      ImageView pinView = ViewBindings.findChildViewById(rootView, id);
      if (pinView == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoStreamView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The cast is why a root other than a FrameLayout fails here rather than later.
      return new ChimeAttendeeTileBinding((FrameLayout) rootView, micView, nameView, pinView, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
