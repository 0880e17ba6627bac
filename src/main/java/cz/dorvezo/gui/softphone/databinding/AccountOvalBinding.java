/*
 * Wraps account_oval. bind takes a LinearLayout root and finds five required children under it: a
 * LinearLayout, a DndAutoView, a plain View and two AppCompatTextViews, storing each in a final
 * field. inflate builds the layout, attaches it to a parent only when asked, and delegates to
 * bind. The lookups run in a fixed order and the first that returns null ends them, so only one
 * missing ID is reported even when several are absent.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.DndAutoView;

public final class AccountOvalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout accountOval;

  @NonNull
  public final DndAutoView dndAutoView;

  /**
   * Typed only as View, so a view of any class with this ID is accepted.
   */
  @NonNull
  public final View lineAfterAccountButton;

  @NonNull
  public final AppCompatTextView tvAccountBalance;

  @NonNull
  public final AppCompatTextView tvSelectAccountView;

  private AccountOvalBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout accountOval,
      @NonNull DndAutoView dndAutoView, @NonNull View lineAfterAccountButton,
      @NonNull AppCompatTextView tvAccountBalance, @NonNull AppCompatTextView tvSelectAccountView) {
    this.rootView = rootView;
    this.accountOval = accountOval;
    this.dndAutoView = dndAutoView;
    this.lineAfterAccountButton = lineAfterAccountButton;
    this.tvAccountBalance = tvAccountBalance;
    this.tvSelectAccountView = tvSelectAccountView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountOvalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountOvalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching happens below, so bind receives the
    // account_oval root itself and not the parent.
    View root = inflater.inflate(R.layout.account_oval, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountOvalBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.account_oval;
      LinearLayout accountOval = ViewBindings.findChildViewById(rootView, id);
      if (accountOval == null) {
        break missingId;
      }

      id = R.id.dnd_auto_view;
      DndAutoView dndAutoView = ViewBindings.findChildViewById(rootView, id);
      if (dndAutoView == null) {
        break missingId;
      }

      id = R.id.line_after_account_button;
      View lineAfterAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (lineAfterAccountButton == null) {
        break missingId;
      }

      id = R.id.tv_account_balance;
      AppCompatTextView tvAccountBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountBalance == null) {
        break missingId;
      }

      // Unlike the other IDs here, this one is in camel case, so the layout and this reference
      // must both use tvSelectAccountView.
      id = R.id.tvSelectAccountView;
      AppCompatTextView tvSelectAccountView = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAccountView == null) {
        break missingId;
      }

      return new AccountOvalBinding((LinearLayout) rootView, accountOval, dndAutoView,
          lineAfterAccountButton, tvAccountBalance, tvSelectAccountView);
    }
    // For example, if dnd_auto_view and tv_account_balance were both missing, the block is left at
    // dnd_auto_view, and only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
