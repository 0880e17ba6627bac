/*
 * Gives typed access to the parts of the t9_contact_list_item layout: an icon, two text views, and
 * the root RelativeLayout, which is also exposed as t9ListItem. inflate builds the layout and
 * hands its root to bind; bind resolves the three children, fails on the first one absent, and
 * constructs the holder.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class T9ContactListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView contactIcon;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView contactPhone;

  /**
   * This is the same object as rootView. bind takes it by casting the root, because
   * findChildViewById searches only below the root and would not match the root's own ID.
   */
  @NonNull
  public final RelativeLayout t9ListItem;

  /**
   * Private, so instances are built only by bind, once every child is found.
   */
  private T9ContactListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView contactIcon, @NonNull TextView contactName,
      @NonNull TextView contactPhone, @NonNull RelativeLayout t9ListItem) {
    this.rootView = rootView;
    this.contactIcon = contactIcon;
    this.contactName = contactName;
    this.contactPhone = contactPhone;
    this.t9ListItem = t9ListItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static T9ContactListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static T9ContactListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the item root, which bind needs. Attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.t9_contact_list_item, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static T9ContactListItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.contact_icon;
      ImageView contactIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactIcon == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contact_phone;
      TextView contactPhone = ViewBindings.findChildViewById(rootView, id);
      if (contactPhone == null) {
        break missingId;
      }

      // The list item is the root view itself.
      RelativeLayout t9ListItem = (RelativeLayout) rootView;

      // Both casts of rootView need a RelativeLayout and throw ClassCastException otherwise.
      return new T9ContactListItemBinding((RelativeLayout) rootView, contactIcon, contactName,
          contactPhone, t9ListItem);
    }
    // getResourceName converts the failing ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
