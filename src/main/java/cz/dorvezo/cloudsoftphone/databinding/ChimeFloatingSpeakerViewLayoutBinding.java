/*
 * Binds chime_floating_speaker_view_layout, merged into a parent the caller supplies, to four
 * typed fields: a TextView, a FrameLayout, a plain View and a VideoStreamView from the app's chime
 * data package. inflate attaches the layout's views under the parent, then bind searches that
 * parent for each ID in turn. bind either returns a binding holding all four views or throws,
 * naming the first one it could not find. getRoot returns the parent that was passed in.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
public final class ChimeFloatingSpeakerViewLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView floatingSpeakerNameView;

  /**
   * This FrameLayout is a child found by its ID and is separate from rootView; getRoot does not
   * return it.
   */
  @NonNull
  public final FrameLayout floatingSpeakerRoot;

  /**
   * The field is typed as a plain View, so the lookup accepts a view of any class with this ID.
   */
  @NonNull
  public final View floatingSpeakerVideoShadow;

  @NonNull
  public final VideoStreamView floatingSpeakerVideoView;

  private ChimeFloatingSpeakerViewLayoutBinding(@NonNull View rootView, @NonNull TextView floatingSpeakerNameView, @NonNull FrameLayout floatingSpeakerRoot, @NonNull View floatingSpeakerVideoShadow, @NonNull VideoStreamView floatingSpeakerVideoView) {
    this.rootView = rootView;
    this.floatingSpeakerNameView = floatingSpeakerNameView;
    this.floatingSpeakerRoot = floatingSpeakerRoot;
    this.floatingSpeakerVideoShadow = floatingSpeakerVideoShadow;
    this.floatingSpeakerVideoView = floatingSpeakerVideoView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated straight into parent, so its views always become parent's children.
   */
  @NonNull
  public static ChimeFloatingSpeakerViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A null parent is rejected here with an exception labelled "parent", because the @NonNull
    // annotation alone does not stop it at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.chime_floating_speaker_view_layout, parent);
    // Binding against parent works because the inflated views now sit among its descendants.
    return bind(parent);
  }

  @NonNull
  public static ChimeFloatingSpeakerViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order name, root, shadow, video. The first one that returns null ends
    // the block with id still naming that view.
    missingId: {
      id = R.id.floating_speaker_name_view;
      TextView floatingSpeakerNameView = ViewBindings.findChildViewById(rootView, id);
      if (floatingSpeakerNameView == null) {
        break missingId;
      }

      id = R.id.floating_speaker_root;
      FrameLayout floatingSpeakerRoot = ViewBindings.findChildViewById(rootView, id);
      if (floatingSpeakerRoot == null) {
        break missingId;
      }

      id = R.id.floating_speaker_video_shadow;
      View floatingSpeakerVideoShadow = ViewBindings.findChildViewById(rootView, id);
      if (floatingSpeakerVideoShadow == null) {
        break missingId;
      }

      id = R.id.floating_speaker_video_view;
      // The generic result is cast to VideoStreamView when assigned, so a view of another class
      // carrying this ID throws ClassCastException here.
      VideoStreamView floatingSpeakerVideoView = ViewBindings.findChildViewById(rootView, id);
      if (floatingSpeakerVideoView == null) {
        break missingId;
      }

      return new ChimeFloatingSpeakerViewLayoutBinding(rootView, floatingSpeakerNameView, floatingSpeakerRoot, floatingSpeakerVideoShadow, floatingSpeakerVideoView);
    }
    // Example: name, root and shadow are found but the video view is not, so the message names
    // floating_speaker_video_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
