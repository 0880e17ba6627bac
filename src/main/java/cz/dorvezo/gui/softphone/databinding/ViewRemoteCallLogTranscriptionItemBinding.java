/*
 * Binds the transcription row layout to its one text field. A caller either inflates the layout,
 * optionally attaching it to a parent, or passes an existing root to bind. bind finds the text
 * view and wraps the pair, and throws instead of returning a binding when the text view is absent.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * Holds the views of view_remote_call_log_transcription_item (transcriptionText). Each listed view is non-null once an instance
 * exists, since bind throws on the first one missing.
 */
public final class ViewRemoteCallLogTranscriptionItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView transcriptionText;

  private ViewRemoteCallLogTranscriptionItemBinding(@NonNull FrameLayout rootView, @NonNull TextView transcriptionText) {
    this.rootView = rootView;
    this.transcriptionText = transcriptionText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRemoteCallLogTranscriptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemoteCallLogTranscriptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater and the view is added afterwards. The
    // returned root is always the inflated view, and parent must not be null when attaching.
    View root = inflater.inflate(R.layout.view_remote_call_log_transcription_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemoteCallLogTranscriptionItemBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.transcription_text;
      TextView transcriptionText = ViewBindings.findChildViewById(rootView, id);
      if (transcriptionText == null) {
        break missingId;
      }

      // The cast demands a FrameLayout root, and transcriptionText is searched only below that
      // root.
      return new ViewRemoteCallLogTranscriptionItemBinding((FrameLayout) rootView, transcriptionText);
    }
    // A layout without transcription_text fails with a message ending in id/transcription_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
