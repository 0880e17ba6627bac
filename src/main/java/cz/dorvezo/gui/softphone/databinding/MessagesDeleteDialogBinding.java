/*
 * Inflates or wraps the messages_delete_dialog layout and exposes its LinearLayout root, a
 * confirmation CheckBox and two TextViews. Control always ends in bind: it either returns a
 * binding with every child present or throws NullPointerException naming the first child it could
 * not find.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * Holds the views of messages_delete_dialog (messagesDeleteConfirmationCheckbox, messagesDeleteDescription, messagesDeleteTitle). Each listed view is non-null once an instance
 * exists, since bind throws on the first one missing.
 */
public final class MessagesDeleteDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox messagesDeleteConfirmationCheckbox;

  @NonNull
  public final TextView messagesDeleteDescription;

  @NonNull
  public final TextView messagesDeleteTitle;

  /**
   * Private, so every instance comes from bind with three already-found children.
   */
  private MessagesDeleteDialogBinding(@NonNull LinearLayout rootView, @NonNull CheckBox messagesDeleteConfirmationCheckbox, @NonNull TextView messagesDeleteDescription, @NonNull TextView messagesDeleteTitle) {
    this.rootView = rootView;
    this.messagesDeleteConfirmationCheckbox = messagesDeleteConfirmationCheckbox;
    this.messagesDeleteDescription = messagesDeleteDescription;
    this.messagesDeleteTitle = messagesDeleteTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagesDeleteDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagesDeleteDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so the inflater returns the dialog's own root; attaching, if asked,
    // happens next.
    View root = inflater.inflate(R.layout.messages_delete_dialog, parent, false);
    if (attachToParent) {
      // Needs parent non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagesDeleteDialogBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.messages_delete_confirmation_checkbox;
      CheckBox messagesDeleteConfirmationCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (messagesDeleteConfirmationCheckbox == null) {
        break missingId;
      }

      id = R.id.messages_delete_description;
      TextView messagesDeleteDescription = ViewBindings.findChildViewById(rootView, id);
      if (messagesDeleteDescription == null) {
        // Example: if the checkbox is found but messages_delete_description is not, the block
        // exits with that ID, and messages_delete_title is never searched.
        break missingId;
      }

      id = R.id.messages_delete_title;
      TextView messagesDeleteTitle = ViewBindings.findChildViewById(rootView, id);
      if (messagesDeleteTitle == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout throws ClassCastException here.
      return new MessagesDeleteDialogBinding((LinearLayout) rootView, messagesDeleteConfirmationCheckbox, messagesDeleteDescription, messagesDeleteTitle);
    }
    // id holds whichever ID the last lookup used, which is the missing one when control reaches
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
