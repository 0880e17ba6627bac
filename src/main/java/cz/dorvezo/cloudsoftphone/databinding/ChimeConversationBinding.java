/*
 * Gives typed access to the chat screen views: a message list RecyclerView, an EditText for
 * composing, a warning label, and cancel and send image views, all under a LinearLayout root. Both
 * inflate overloads create the layout and pass its root to bind. bind finds every view by id and
 * either returns the filled instance or throws NullPointerException naming the first id it could
 * not find. Callers then reach each view through these final fields instead of repeated
 * findViewById calls.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
public final class ChimeConversationBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to it; a root of any other type fails there
   * with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every view below is looked up by id in bind(). All are required, so none is null once an
   * instance exists.
   */
  @NonNull
  public final ImageView cancelView;

  @NonNull
  public final EditText composeMessageView;

  @NonNull
  public final TextView composeMessageWarningView;

  @NonNull
  public final RecyclerView conversationListView;

  @NonNull
  public final ImageView sendMessageView;

  private ChimeConversationBinding(@NonNull LinearLayout rootView, @NonNull ImageView cancelView, @NonNull EditText composeMessageView, @NonNull TextView composeMessageWarningView, @NonNull RecyclerView conversationListView, @NonNull ImageView sendMessageView) {
    this.rootView = rootView;
    this.cancelView = cancelView;
    this.composeMessageView = composeMessageView;
    this.composeMessageWarningView = composeMessageWarningView;
    this.conversationListView = conversationListView;
    this.sendMessageView = sendMessageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields a detached root inflated without a parent's layout params; the caller must add it to
    // a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, so parent only supplies layout params here
    // and attaching is done separately below.
    View root = inflater.inflate(R.layout.chime_conversation, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeConversationBinding bind(@NonNull View rootView) {
    // Always holds the id currently being looked up, so after a break it names the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.cancel_view;
      ImageView cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.compose_message_view;
      EditText composeMessageView = ViewBindings.findChildViewById(rootView, id);
      if (composeMessageView == null) {
        break missingId;
      }

      id = R.id.compose_message_warning_view;
      TextView composeMessageWarningView = ViewBindings.findChildViewById(rootView, id);
      if (composeMessageWarningView == null) {
        break missingId;
      }

      id = R.id.conversation_list_view;
      RecyclerView conversationListView = ViewBindings.findChildViewById(rootView, id);
      if (conversationListView == null) {
        break missingId;
      }

      id = R.id.send_message_view;
      ImageView sendMessageView = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageView == null) {
        break missingId;
      }

      // The cast runs only after all five lookups have succeeded, and it is what ties the root to
      // LinearLayout.
      return new ChimeConversationBinding((LinearLayout) rootView, cancelView, composeMessageView, composeMessageWarningView, conversationListView, sendMessageView);
    }
    // For example, if the send button is absent, id still holds R.id.send_message_view and the
    // message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
