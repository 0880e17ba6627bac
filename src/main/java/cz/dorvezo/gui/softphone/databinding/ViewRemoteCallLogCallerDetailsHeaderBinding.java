/*
 * Inflates or wraps view_remote_call_log_caller_details_header and exposes its ConstraintLayout
 * root, four TextViews and two ImageViews. Every inflate path ends in bind, which looks up the six
 * children in a fixed order and builds the binding only when all are found; otherwise it throws,
 * naming the earliest missing child in that order.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * Holds the views of view_remote_call_log_caller_details_header (accountTitle, callerAvatar, contactLabel, contactName, flag, number). Each listed view is non-null once an instance
 * exists, since bind throws on the first one missing.
 */
public final class ViewRemoteCallLogCallerDetailsHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView accountTitle;

  @NonNull
  public final ImageView callerAvatar;

  @NonNull
  public final TextView contactLabel;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final ImageView flag;

  @NonNull
  public final TextView number;

  /**
   * Private; bind is the only caller and passes six children that have already been found.
   */
  private ViewRemoteCallLogCallerDetailsHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView accountTitle, @NonNull ImageView callerAvatar, @NonNull TextView contactLabel, @NonNull TextView contactName, @NonNull ImageView flag, @NonNull TextView number) {
    this.rootView = rootView;
    this.accountTitle = accountTitle;
    this.callerAvatar = callerAvatar;
    this.contactLabel = contactLabel;
    this.contactName = contactName;
    this.flag = flag;
    this.number = number;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returned as ConstraintLayout, matching the cast in bind.
    return rootView;
  }

  @NonNull
  public static ViewRemoteCallLogCallerDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so the root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemoteCallLogCallerDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the header's own root; attaching is done below if
    // asked.
    View root = inflater.inflate(R.layout.view_remote_call_log_caller_details_header, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemoteCallLogCallerDetailsHeaderBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.account_title;
      TextView accountTitle = ViewBindings.findChildViewById(rootView, id);
      if (accountTitle == null) {
        break missingId;
      }

      id = R.id.caller_avatar;
      ImageView callerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (callerAvatar == null) {
        break missingId;
      }

      id = R.id.contact_label;
      TextView contactLabel = ViewBindings.findChildViewById(rootView, id);
      if (contactLabel == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        // Example: if the first four lookups succeed and flag is absent, id is R.id.flag on exit,
        // and number is never searched.
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root passed in is a ConstraintLayout.
      return new ViewRemoteCallLogCallerDetailsHeaderBinding((ConstraintLayout) rootView, accountTitle, callerAvatar, contactLabel, contactName, flag, number);
    }
    // Turns the int left in id into its resource name, so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
