/*
 * Wraps account_details_button_item_layout, whose ConstraintLayout root must contain one
 * AccountDetailsImageButton. inflate builds the layout and passes the root to bind, which finds
 * that button and keeps it with the root in final fields. If the button is absent, bind throws
 * instead of returning a binding.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.app.AccountDetailsImageButton;

public final class AccountDetailsButtonItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AccountDetailsImageButton accountDetailsButton;

  private AccountDetailsButtonItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AccountDetailsImageButton accountDetailsButton) {
    this.rootView = rootView;
    this.accountDetailsButton = accountDetailsButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountDetailsButtonItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountDetailsButtonItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it shapes the root's layout params. The root is attached only by the
    // addView call below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.account_details_button_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountDetailsButtonItemLayoutBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.account_details_button;
      // The found view is cast to AccountDetailsImageButton on assignment. A view of another class
      // with this ID therefore throws ClassCastException rather than taking the missing-view path.
      AccountDetailsImageButton accountDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (accountDetailsButton == null) {
        break missingId;
      }

      return new AccountDetailsButtonItemLayoutBinding((ConstraintLayout) rootView,
          accountDetailsButton);
    }
    // With a single lookup, account_details_button is the only ID that can reach this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
