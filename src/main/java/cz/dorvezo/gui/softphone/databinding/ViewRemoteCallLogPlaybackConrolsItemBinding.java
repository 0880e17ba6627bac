/*
 * Binds the playback controls item layout to typed fields. inflate creates the view tree from the
 * layout resource and hands it to bind, which finds each required child by id and builds the
 * holder. The root view must be a ConstraintLayout, and it is exposed both through getRoot and as
 * playbackControlsLayout. A missing child stops binding with an exception naming the absent id, so
 * the layout and this class must change together.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import cz.dorvezo.gui.softphone.R;

public final class ViewRemoteCallLogPlaybackConrolsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final CircularProgressIndicator loadingProgress;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ConstraintLayout playbackControlsLayout;

  @NonNull
  public final TextView playbackLabel;

  @NonNull
  public final MaterialButton playbackOption;

  @NonNull
  public final SeekBar playbackSlider;

  @NonNull
  public final TextView timeLabel;

  private ViewRemoteCallLogPlaybackConrolsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView durationLabel, @NonNull CircularProgressIndicator loadingProgress,
      @NonNull ImageView playButton, @NonNull ConstraintLayout playbackControlsLayout,
      @NonNull TextView playbackLabel, @NonNull MaterialButton playbackOption,
      @NonNull SeekBar playbackSlider, @NonNull TextView timeLabel) {
    this.rootView = rootView;
    this.durationLabel = durationLabel;
    this.loadingProgress = loadingProgress;
    this.playButton = playButton;
    this.playbackControlsLayout = playbackControlsLayout;
    this.playbackLabel = playbackLabel;
    this.playbackOption = playbackOption;
    this.playbackSlider = playbackSlider;
    this.timeLabel = timeLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRemoteCallLogPlaybackConrolsItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes no parent, so the view is not attached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemoteCallLogPlaybackConrolsItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the inflater returns this layout's
    // own root rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.view_remote_call_log_playback_conrols_item, parent, false);
    if (attachToParent) {
      // Precondition: when attachToParent is true, parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemoteCallLogPlaybackConrolsItemBinding bind(@NonNull View rootView) {
    // Keeps the id of the view being looked up so a missing one can be reported.
    int id;
    // Each lookup sets id first, and the first null result jumps past the return to the error
    // path, so later views are not searched. Example: if play_button is absent, id still holds
    // R.id.play_button when the block exits.
    missingId: {
      id = R.id.duration_label;
      TextView durationLabel = ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      CircularProgressIndicator loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      // This is not a lookup: the root itself serves as this container. A root that is not a
      // ConstraintLayout fails here with a ClassCastException rather than a missing-id error.
      ConstraintLayout playbackControlsLayout = (ConstraintLayout) rootView;

      id = R.id.playback_label;
      TextView playbackLabel = ViewBindings.findChildViewById(rootView, id);
      if (playbackLabel == null) {
        break missingId;
      }

      id = R.id.playback_option;
      MaterialButton playbackOption = ViewBindings.findChildViewById(rootView, id);
      if (playbackOption == null) {
        break missingId;
      }

      id = R.id.playback_slider;
      SeekBar playbackSlider = ViewBindings.findChildViewById(rootView, id);
      if (playbackSlider == null) {
        break missingId;
      }

      id = R.id.time_label;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      return new ViewRemoteCallLogPlaybackConrolsItemBinding((ConstraintLayout) rootView,
          durationLabel, loadingProgress, playButton, playbackControlsLayout, playbackLabel,
          playbackOption, playbackSlider, timeLabel);
    }
    // Reached only through a break. The stored id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
