/*
 * Inflates or wraps the message_media_item_view layout and gives typed access to its FrameLayout
 * root and nine child views. Each inflate overload inflates without attaching, adds the root to
 * the parent if asked, and then calls bind. bind looks the children up in a fixed order and stops
 * at the first absent one. That order decides which ID the exception names, so reordering the
 * lookups changes the message for layouts missing several views.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * Holds the views of message_media_item_view (documentPreview, extView, mediaPreview, previewContainer, previewDelete, previewError, previewProgress, thumbnail, videoIcon). Each listed view is non-null once an instance
 * exists, since bind throws on the first one missing.
 */
public final class MessageMediaItemViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout documentPreview;

  @NonNull
  public final TextView extView;

  @NonNull
  public final FrameLayout mediaPreview;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final ImageView previewDelete;

  @NonNull
  public final ImageView previewError;

  @NonNull
  public final ProgressBar previewProgress;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final ImageView videoIcon;

  /**
   * Private; bind is the sole caller, and it passes nine children that have all been found.
   */
  private MessageMediaItemViewBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout documentPreview, @NonNull TextView extView, @NonNull FrameLayout mediaPreview, @NonNull FrameLayout previewContainer, @NonNull ImageView previewDelete, @NonNull ImageView previewError, @NonNull ProgressBar previewProgress, @NonNull ImageView thumbnail, @NonNull ImageView videoIcon) {
    this.rootView = rootView;
    this.documentPreview = documentPreview;
    this.extView = extView;
    this.mediaPreview = mediaPreview;
    this.previewContainer = previewContainer;
    this.previewDelete = previewDelete;
    this.previewError = previewError;
    this.previewProgress = previewProgress;
    this.thumbnail = thumbnail;
    this.videoIcon = videoIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returned as FrameLayout, the layout's root type, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static MessageMediaItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageMediaItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout's root; with true, the inflater would return
    // the parent instead.
    View root = inflater.inflate(R.layout.message_media_item_view, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageMediaItemViewBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.document_preview;
      LinearLayout documentPreview = ViewBindings.findChildViewById(rootView, id);
      if (documentPreview == null) {
        break missingId;
      }

      id = R.id.ext_view;
      TextView extView = ViewBindings.findChildViewById(rootView, id);
      if (extView == null) {
        break missingId;
      }

      id = R.id.media_preview;
      FrameLayout mediaPreview = ViewBindings.findChildViewById(rootView, id);
      if (mediaPreview == null) {
        break missingId;
      }

      id = R.id.preview_container;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.preview_delete;
      ImageView previewDelete = ViewBindings.findChildViewById(rootView, id);
      if (previewDelete == null) {
        break missingId;
      }

      id = R.id.preview_error;
      ImageView previewError = ViewBindings.findChildViewById(rootView, id);
      if (previewError == null) {
        break missingId;
      }

      id = R.id.preview_progress;
      ProgressBar previewProgress = ViewBindings.findChildViewById(rootView, id);
      if (previewProgress == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      // Example: if the first seven lookups succeed and thumbnail is absent, the block exits with
      // id set to R.id.thumbnail, and video_icon is never looked up.
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.video_icon;
      ImageView videoIcon = ViewBindings.findChildViewById(rootView, id);
      if (videoIcon == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException, even though every child lookup
      // succeeded.
      return new MessageMediaItemViewBinding((FrameLayout) rootView, documentPreview, extView, mediaPreview, previewContainer, previewDelete, previewError, previewProgress, thumbnail, videoIcon);
    }
    // Turns the numeric ID left in id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
