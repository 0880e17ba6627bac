/*
 * Inflates or binds call_control_image_button, pairing an ImageView with ID action_button and a
 * StateListTextView with ID action_title under a FrameLayout root. The two inflate overloads
 * differ only in whether a parent supplies LayoutParams and whether the root is added to it. Both
 * end in bind, which checks action_button before action_title.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.softphone.call.widget.StateListTextView;
import cz.dorvezo.gui.softphone.R;

/**
 * Holds the views of call_control_image_button (actionButton, actionTitle). Each listed view is non-null once an instance
 * exists, since bind throws on the first one missing.
 */
public final class CallControlImageButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView actionButton;

  @NonNull
  public final StateListTextView actionTitle;

  private CallControlImageButtonBinding(@NonNull FrameLayout rootView, @NonNull ImageView actionButton, @NonNull StateListTextView actionTitle) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.actionTitle = actionTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallControlImageButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because parent.addView is
   * called without a check.
   */
  @NonNull
  public static CallControlImageButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.call_control_image_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallControlImageButtonBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.action_button;
      // The element type comes from the assignment, so a view with this ID that is not an
      // ImageView fails with ClassCastException rather than with the missing-view message.
      ImageView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.action_title;
      StateListTextView actionTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionTitle == null) {
        break missingId;
      }

      return new CallControlImageButtonBinding((FrameLayout) rootView, actionButton, actionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the resource name; for example, a missing action_title gives a name
    // ending in id/action_title.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
