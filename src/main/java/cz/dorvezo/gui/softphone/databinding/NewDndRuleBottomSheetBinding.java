/*
 * Gives typed access to the views of new_dnd_rule_bottom_sheet: a LinearLayout root with three
 * TextViews for adding from contacts, entering a number and cancelling. inflate inflates the
 * layout and passes the root to bind. bind finds the three views by ID in order and throws with
 * the first missing ID, so it returns a binding only when all three are present.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class NewDndRuleBottomSheetBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout, so callers skip the cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addFromContactsButton;

  @NonNull
  public final TextView cancelNumberButton;

  @NonNull
  public final TextView enterNumberButton;

  private NewDndRuleBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addFromContactsButton, @NonNull TextView cancelNumberButton,
      @NonNull TextView enterNumberButton) {
    this.rootView = rootView;
    this.addFromContactsButton = addFromContactsButton;
    this.cancelNumberButton = cancelNumberButton;
    this.enterNumberButton = enterNumberButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewDndRuleBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root has no parent-derived layout params until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewDndRuleBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only. attachToParent decides separately whether addView is
    // called.
    View root = inflater.inflate(R.layout.new_dnd_rule_bottom_sheet, parent, false);
    // A true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewDndRuleBottomSheetBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first missing one breaks out and is reported by ID.
    int id;
    // If cancel_number_button and enter_number_button are both missing, id holds
    // cancel_number_button at the break, so that is the name in the exception.
    missingId: {
      id = R.id.add_from_contacts_button;
      TextView addFromContactsButton = ViewBindings.findChildViewById(rootView, id);
      if (addFromContactsButton == null) {
        break missingId;
      }

      id = R.id.cancel_number_button;
      TextView cancelNumberButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelNumberButton == null) {
        break missingId;
      }

      id = R.id.enter_number_button;
      TextView enterNumberButton = ViewBindings.findChildViewById(rootView, id);
      if (enterNumberButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new NewDndRuleBottomSheetBinding((LinearLayout) rootView, addFromContactsButton,
          cancelNumberButton, enterNumberButton);
    }
    // The resource name, in "package:type/entry" form, identifies which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
