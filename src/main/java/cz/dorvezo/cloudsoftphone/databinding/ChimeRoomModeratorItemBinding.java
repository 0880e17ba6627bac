/*
 * Binds the chime_room_moderator_item layout, a LinearLayout row holding a moderator name text and
 * a remove icon, to typed fields. Both inflate overloads end in bind, which looks up each required
 * child by id. It either returns a binding that holds the root and both children, or throws an
 * exception naming the first id it could not find.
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
public final class ChimeRoomModeratorItemBinding implements ViewBinding {
  /**
   * Kept with its LinearLayout type, so getRoot hands callers the row without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView moderatorNameView;

  @NonNull
  public final ImageView removeModeratorView;

  private ChimeRoomModeratorItemBinding(@NonNull LinearLayout rootView, @NonNull TextView moderatorNameView, @NonNull ImageView removeModeratorView) {
    this.rootView = rootView;
    this.moderatorNameView = moderatorNameView;
    this.removeModeratorView = removeModeratorView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeRoomModeratorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeRoomModeratorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the parent supply layout params for the
    // root without adding it; the view is added by hand below only when asked.
    View root = inflater.inflate(R.layout.chime_room_moderator_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeRoomModeratorItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before searching, so after a break id names the child that was
    // missing, and the first miss skips the later lookups.
    missingId: {
      id = R.id.moderator_name_view;
      TextView moderatorNameView = ViewBindings.findChildViewById(rootView, id);
      if (moderatorNameView == null) {
        break missingId;
      }

      id = R.id.remove_moderator_view;
      ImageView removeModeratorView = ViewBindings.findChildViewById(rootView, id);
      if (removeModeratorView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException on this cast.
      return new ChimeRoomModeratorItemBinding((LinearLayout) rootView, moderatorNameView, removeModeratorView);
    }
    // The numeric id is turned into its resource name, such as the moderator name view's entry,
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
