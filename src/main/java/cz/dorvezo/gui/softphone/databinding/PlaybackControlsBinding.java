/*
 * Gives typed access to the views of the playback_controls layout, a RelativeLayout root. The
 * bound views are a play ImageView, a SeekBar, TextViews for time, duration and file size, a more
 * icon and a nested playback_container. inflate inflates the layout, optionally attaches it to a
 * parent, and then delegates to bind. bind looks up seven child IDs in a fixed order and returns a
 * binding with all of them set, or throws with the name of the first ID that was not found.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class PlaybackControlsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is a different view from playbackContainer, which is a child.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView buttonPlayRecording;

  @NonNull
  public final TextView fileSizeLabel;

  @NonNull
  public final ImageView icMore;

  @NonNull
  public final RelativeLayout playbackContainer;

  @NonNull
  public final TextView playbackDuration;

  @NonNull
  public final TextView playbackTime;

  @NonNull
  public final SeekBar seekPlayback;

  /**
   * Private; instances come only from bind, after every argument has been found and checked.
   */
  private PlaybackControlsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView buttonPlayRecording, @NonNull TextView fileSizeLabel,
      @NonNull ImageView icMore, @NonNull RelativeLayout playbackContainer,
      @NonNull TextView playbackDuration, @NonNull TextView playbackTime,
      @NonNull SeekBar seekPlayback) {
    this.rootView = rootView;
    this.buttonPlayRecording = buttonPlayRecording;
    this.fileSizeLabel = fileSizeLabel;
    this.icMore = icMore;
    this.playbackContainer = playbackContainer;
    this.playbackDuration = playbackDuration;
    this.playbackTime = playbackTime;
    this.seekPlayback = seekPlayback;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaybackControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaybackControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater build layout params for the root. Adding the root to it is a
    // separate step below.
    View root = inflater.inflate(R.layout.playback_controls, parent, false);
    // A non-null parent is required when this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaybackControlsBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first missing one breaks out and is reported by ID.
    int id;
    // Lookups run in the order below. The first null result breaks out with id still naming it,
    // and the remaining IDs are not checked.
    missingId: {
      id = R.id.button_play_recording;
      ImageView buttonPlayRecording = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlayRecording == null) {
        break missingId;
      }

      id = R.id.file_size_label;
      TextView fileSizeLabel = ViewBindings.findChildViewById(rootView, id);
      if (fileSizeLabel == null) {
        break missingId;
      }

      id = R.id.ic_more;
      ImageView icMore = ViewBindings.findChildViewById(rootView, id);
      if (icMore == null) {
        break missingId;
      }

      // playback_container is searched among the root's descendants, so it must sit inside the
      // root. If the root itself carried this ID, the lookup would return null and bind would
      // throw.
      id = R.id.playback_container;
      RelativeLayout playbackContainer = ViewBindings.findChildViewById(rootView, id);
      if (playbackContainer == null) {
        break missingId;
      }

      id = R.id.playback_duration;
      TextView playbackDuration = ViewBindings.findChildViewById(rootView, id);
      if (playbackDuration == null) {
        break missingId;
      }

      id = R.id.playback_time;
      TextView playbackTime = ViewBindings.findChildViewById(rootView, id);
      if (playbackTime == null) {
        break missingId;
      }

      id = R.id.seek_playback;
      SeekBar seekPlayback = ViewBindings.findChildViewById(rootView, id);
      if (seekPlayback == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new PlaybackControlsBinding((RelativeLayout) rootView, buttonPlayRecording,
          fileSizeLabel, icMore, playbackContainer, playbackDuration, playbackTime, seekPlayback);
    }
    // Maps the failing ID to its "package:type/entry" name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
