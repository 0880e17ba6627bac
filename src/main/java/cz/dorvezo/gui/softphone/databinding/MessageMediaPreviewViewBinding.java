/*
 * Inflates or wraps message_media_preview_view and exposes its FrameLayout root and the
 * attachments RecyclerView. Both inflate overloads end in bind, which returns a binding only when
 * that RecyclerView is present.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * Holds the views of message_media_preview_view (messageAttachmentsList). Each listed view is non-null once an instance
 * exists, since bind throws on the first one missing.
 */
public final class MessageMediaPreviewViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView messageAttachmentsList;

  /**
   * Only bind calls this, after the RecyclerView lookup has returned non-null.
   */
  private MessageMediaPreviewViewBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView messageAttachmentsList) {
    this.rootView = rootView;
    this.messageAttachmentsList = messageAttachmentsList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageMediaPreviewViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageMediaPreviewViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the return value is this layout's root, not the parent.
    View root = inflater.inflate(R.layout.message_media_preview_view, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageMediaPreviewViewBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.message_attachments_list;
      RecyclerView messageAttachmentsList = ViewBindings.findChildViewById(rootView, id);
      if (messageAttachmentsList == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root passed in is a FrameLayout.
      return new MessageMediaPreviewViewBinding((FrameLayout) rootView, messageAttachmentsList);
    }
    // With one lookup, id can only be R.id.message_attachments_list at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
