/*
 * Binds one chat row: avatar, date header, failed marker, message text, sender name, progress bar
 * and time, all held under a ConstraintLayout root. Each inflate overload creates the row and
 * routes its root through bind. bind looks up the seven views in order and builds the instance
 * only when every one of them exists. A row missing any id makes bind throw NullPointerException
 * carrying that id's resource name, so the layout and this class must keep the same ids.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.chime.widget.ChatDateView;

/**
 * Use the static factory methods to create instances of this
 * class.
 */
@SuppressWarnings("CanBeFinal")
public final class ChimeConversationItemBinding implements ViewBinding {
  /**
   * bind casts the given root to ConstraintLayout, so binding a row whose root is of another type
   * throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every view below is looked up by id in bind(). All are required, so none is null once an
   * instance exists.
   */
  @NonNull
  public final ImageView attendeeAvatar;

  /**
   * If the view under chat_date_view is of another class, the assignment in bind throws
   * ClassCastException instead of returning a null field.
   */
  @NonNull
  public final ChatDateView chatDateView;

  @NonNull
  public final ImageView failedView;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final TextView timeView;

  private ChimeConversationItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView attendeeAvatar, @NonNull ChatDateView chatDateView, @NonNull ImageView failedView, @NonNull TextView messageView, @NonNull TextView nameView, @NonNull ProgressBar progressbar, @NonNull TextView timeView) {
    this.rootView = rootView;
    this.attendeeAvatar = attendeeAvatar;
    this.chatDateView = chatDateView;
    this.failedView = failedView;
    this.messageView = messageView;
    this.nameView = nameView;
    this.progressbar = progressbar;
    this.timeView = timeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeConversationItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a row that is not attached to any parent and was inflated without a parent's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeConversationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated row as the returned view; with true the inflater would
    // return parent instead, and bind would then search parent rather than the row.
    View root = inflater.inflate(R.layout.chime_conversation_item, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires parent to be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeConversationItemBinding bind(@NonNull View rootView) {
    // Always holds the id currently being looked up, so after a break it names the view that was
    // missing.
    int id;
    missingId: {
      // Order matters only for reporting: if both the avatar and the time view are absent, the
      // error names attendee_avatar.
      id = R.id.attendee_avatar;
      ImageView attendeeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (attendeeAvatar == null) {
        break missingId;
      }

      id = R.id.chat_date_view;
      ChatDateView chatDateView = ViewBindings.findChildViewById(rootView, id);
      if (chatDateView == null) {
        break missingId;
      }

      id = R.id.failed_view;
      ImageView failedView = ViewBindings.findChildViewById(rootView, id);
      if (failedView == null) {
        break missingId;
      }

      id = R.id.message_view;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.time_view;
      TextView timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      // Reached only after all seven lookups have returned non-null views, which is what makes the
      // @NonNull fields hold.
      return new ChimeConversationItemBinding((ConstraintLayout) rootView, attendeeAvatar, chatDateView, failedView, messageView, nameView, progressbar, timeView);
    }
    // getResourceName gives the id's package:type/name string, so the exception names the missing
    // view by its layout id rather than by its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
