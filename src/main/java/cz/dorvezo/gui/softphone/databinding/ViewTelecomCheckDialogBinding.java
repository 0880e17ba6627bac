/*
 * Binds the telecom check dialog layout to typed fields for its title, message, icon, progress
 * bar, button row and two buttons. inflate builds the view tree from the layout resource and
 * passes it to bind. bind searches the tree for all seven children by id before creating the
 * holder, and only the root itself is not looked up. The root must be a LinearLayout, and any
 * absent child aborts binding with an exception naming its id.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import cz.dorvezo.gui.softphone.R;

public final class ViewTelecomCheckDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout telecomCheckButtonsContainer;

  @NonNull
  public final ImageView telecomCheckIcon;

  @NonNull
  public final TextView telecomCheckMessage;

  @NonNull
  public final Button telecomCheckNegativeButton;

  @NonNull
  public final Button telecomCheckPositiveButton;

  @NonNull
  public final LinearProgressIndicator telecomCheckProgress;

  @NonNull
  public final TextView telecomCheckTitle;

  private ViewTelecomCheckDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout telecomCheckButtonsContainer, @NonNull ImageView telecomCheckIcon,
      @NonNull TextView telecomCheckMessage, @NonNull Button telecomCheckNegativeButton,
      @NonNull Button telecomCheckPositiveButton,
      @NonNull LinearProgressIndicator telecomCheckProgress, @NonNull TextView telecomCheckTitle) {
    this.rootView = rootView;
    this.telecomCheckButtonsContainer = telecomCheckButtonsContainer;
    this.telecomCheckIcon = telecomCheckIcon;
    this.telecomCheckMessage = telecomCheckMessage;
    this.telecomCheckNegativeButton = telecomCheckNegativeButton;
    this.telecomCheckPositiveButton = telecomCheckPositiveButton;
    this.telecomCheckProgress = telecomCheckProgress;
    this.telecomCheckTitle = telecomCheckTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTelecomCheckDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the result is detached and its root gets no layout parameters from a
    // container, so the caller must add it where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTelecomCheckDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the returned view is this layout's root, not the parent;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.view_telecom_check_dialog, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTelecomCheckDialogBinding bind(@NonNull View rootView) {
    // Keeps the id of the view being looked up so a missing one can be reported.
    int id;
    // Lookups run in a fixed order and stop at the first null, and id then still holds that view's
    // id. Example: if the message and both buttons are removed, only telecom_check_message is
    // reported, because the search ends there.
    missingId: {
      id = R.id.telecom_check_buttons_container;
      ConstraintLayout telecomCheckButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (telecomCheckButtonsContainer == null) {
        break missingId;
      }

      id = R.id.telecom_check_icon;
      ImageView telecomCheckIcon = ViewBindings.findChildViewById(rootView, id);
      if (telecomCheckIcon == null) {
        break missingId;
      }

      id = R.id.telecom_check_message;
      TextView telecomCheckMessage = ViewBindings.findChildViewById(rootView, id);
      if (telecomCheckMessage == null) {
        break missingId;
      }

      id = R.id.telecom_check_negative_button;
      Button telecomCheckNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (telecomCheckNegativeButton == null) {
        break missingId;
      }

      id = R.id.telecom_check_positive_button;
      Button telecomCheckPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (telecomCheckPositiveButton == null) {
        break missingId;
      }

      id = R.id.telecom_check_progress;
      LinearProgressIndicator telecomCheckProgress = ViewBindings.findChildViewById(rootView, id);
      if (telecomCheckProgress == null) {
        break missingId;
      }

      id = R.id.telecom_check_title;
      TextView telecomCheckTitle = ViewBindings.findChildViewById(rootView, id);
      if (telecomCheckTitle == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException if the root is not a LinearLayout, even when
      // every child was found.
      return new ViewTelecomCheckDialogBinding((LinearLayout) rootView,
          telecomCheckButtonsContainer, telecomCheckIcon, telecomCheckMessage,
          telecomCheckNegativeButton, telecomCheckPositiveButton, telecomCheckProgress,
          telecomCheckTitle);
    }
    // Runs only after a break out of the labeled block. The resource name, not the raw integer,
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
