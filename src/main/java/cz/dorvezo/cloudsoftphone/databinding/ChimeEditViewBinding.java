/*
 * Binds the chime_edit_view layout, merged into a parent the caller supplies, and gives typed
 * access to its EditText and ImageView. inflate adds the layout's views under that parent and then
 * binds against the parent. That parent then serves as the root that getRoot returns.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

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
public final class ChimeEditViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageView iconView;

  private ChimeEditViewBinding(@NonNull View rootView, @NonNull EditText editText, @NonNull ImageView iconView) {
    this.rootView = rootView;
    this.editText = editText;
    this.iconView = iconView;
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
  public static ChimeEditViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The annotation does not stop a null at run time, so a null parent fails here with a clear
    // message instead of inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a parent and no flag attaches the result, which lets bind below find the
    // views under parent.
    inflater.inflate(R.layout.chime_edit_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ChimeEditViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // edit_text is looked up before icon_view, so if both are absent the exception names
      // edit_text.
      id = R.id.edit_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // rootView is stored exactly as given. For a binding made by inflate it is the parent, so
      // getRoot may return a view that holds other children as well.
      return new ChimeEditViewBinding(rootView, editText, iconView);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
