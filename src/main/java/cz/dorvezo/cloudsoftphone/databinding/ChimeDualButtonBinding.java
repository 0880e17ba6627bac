/*
 * Binds the chime_dual_button layout, whose views are placed directly into a parent the caller
 * supplies, and exposes its left and right MaterialButtons. inflate attaches the layout's views
 * under that parent and then binds against the parent itself. As a result, getRoot returns the
 * caller's ViewGroup rather than a view created by the layout.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import cz.dorvezo.cloudsoftphone.R;

/**
 * Use the static factory methods to create instances of this
 * class.
 */
@SuppressWarnings("CanBeFinal")
public final class ChimeDualButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton leftButton;

  @NonNull
  public final MaterialButton rightButton;

  private ChimeDualButtonBinding(@NonNull View rootView, @NonNull MaterialButton leftButton, @NonNull MaterialButton rightButton) {
    this.rootView = rootView;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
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
  public static ChimeDualButtonBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so this check turns a null parent into a
    // NullPointerException labelled "parent" before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the views to parent, and bind relies on that when it
    // searches parent.
    inflater.inflate(R.layout.chime_dual_button, parent);
    return bind(parent);
  }

  @NonNull
  public static ChimeDualButtonBinding bind(@NonNull View rootView) {
    int id;
    // left_button is checked before right_button, so when both are missing the message names
    // left_button.
    missingId: {
      id = R.id.left_button;
      MaterialButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.right_button;
      MaterialButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      // There is no cast here, so any View can serve as the root, including the ViewGroup passed
      // to inflate.
      return new ChimeDualButtonBinding(rootView, leftButton, rightButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
