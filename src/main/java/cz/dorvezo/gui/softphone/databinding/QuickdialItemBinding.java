/*
 * Binds quickdial_item, a LinearLayout row holding a ContactCircleView photo, a name TextView, a
 * blf_status TextView and a delete ImageView. inflate hands the inflated row to bind. bind looks
 * up the four children by ID in order and throws with the first missing one. quickdialContainer is
 * not looked up; it is the root itself.
 */
package cz.dorvezo.gui.softphone.databinding;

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

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.ContactCircleView;

public final class QuickdialItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView blfStatus;

  @NonNull
  public final ImageView deleteQd;

  @NonNull
  public final TextView name;

  @NonNull
  public final ContactCircleView photo;

  /**
   * Refers to the same object as the root, not to a nested container.
   */
  @NonNull
  public final LinearLayout quickdialContainer;

  private QuickdialItemBinding(@NonNull LinearLayout rootView, @NonNull TextView blfStatus,
      @NonNull ImageView deleteQd, @NonNull TextView name, @NonNull ContactCircleView photo,
      @NonNull LinearLayout quickdialContainer) {
    this.rootView = rootView;
    this.blfStatus = blfStatus;
    this.deleteQd = deleteQd;
    this.name = name;
    this.photo = photo;
    this.quickdialContainer = quickdialContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickdialItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the row's own layout attributes get no parent to build layout
    // params from until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickdialItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the list or container as parent lets the row's layout params be built from it.
    // Attaching is decided separately by attachToParent, which requires a non-null parent when
    // true.
    View root = inflater.inflate(R.layout.quickdial_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickdialItemBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first missing one breaks out and is reported by ID.
    int id;
    // If name and photo are both absent, the break happens at name, and that is the only ID
    // reported.
    missingId: {
      id = R.id.blf_status;
      TextView blfStatus = ViewBindings.findChildViewById(rootView, id);
      if (blfStatus == null) {
        break missingId;
      }

      id = R.id.delete_qd;
      ImageView deleteQd = ViewBindings.findChildViewById(rootView, id);
      if (deleteQd == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.photo;
      ContactCircleView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      // The root is cast here rather than found by ID. A root that is not a LinearLayout throws
      // ClassCastException at this point.
      LinearLayout quickdialContainer = (LinearLayout) rootView;

      // rootView and quickdialContainer receive the same object, so getRoot and the field return
      // one view.
      return new QuickdialItemBinding((LinearLayout) rootView, blfStatus, deleteQd, name, photo,
          quickdialContainer);
    }
    // Resolves the failing ID to its "package:type/entry" name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
