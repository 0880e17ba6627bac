/*
 * Wraps account_details_image_button, a ConstraintLayout root holding an ImageView icon and a
 * StateListTextView title. inflate builds the layout and hands the root to bind, which finds both
 * children and keeps them in final fields. bind can also be applied to a view inflated elsewhere
 * from the same layout.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.call.widget.StateListTextView;

public final class AccountDetailsImageButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView accountButtonIcon;

  @NonNull
  public final StateListTextView accountButtonTitle;

  private AccountDetailsImageButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView accountButtonIcon, @NonNull StateListTextView accountButtonTitle) {
    this.rootView = rootView;
    this.accountButtonIcon = accountButtonIcon;
    this.accountButtonTitle = accountButtonTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountDetailsImageButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountDetailsImageButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root rather than the
    // parent, which is the view bind expects. The root is attached afterwards only if asked.
    View root = inflater.inflate(R.layout.account_details_image_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountDetailsImageButtonBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.account_button_icon;
      ImageView accountButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (accountButtonIcon == null) {
        break missingId;
      }

      id = R.id.account_button_title;
      // A view with this ID that is not a StateListTextView fails the cast on assignment. It then
      // throws ClassCastException instead of breaking out.
      StateListTextView accountButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (accountButtonTitle == null) {
        break missingId;
      }

      return new AccountDetailsImageButtonBinding((ConstraintLayout) rootView, accountButtonIcon,
          accountButtonTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If both children are missing, id is still R.id.account_button_icon when the block is left,
    // so the icon's ID is the one named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
