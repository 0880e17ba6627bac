/*
 * Inflates or binds call_controls_item_layout, whose FrameLayout root holds one
 * CallControlImageButton with ID call_control_button. Inflation always passes through bind, so an
 * instance cannot exist without that button.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.softphone.call.widget.CallControlImageButton;
import cz.dorvezo.gui.softphone.R;

/**
 * Holds the views of call_controls_item_layout (callControlButton). Each listed view is non-null once an instance
 * exists, since bind throws on the first one missing.
 */
public final class CallControlsItemLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as the CallControlImageButton class, so that class's own methods are reachable without a
   * cast.
   */
  @NonNull
  public final CallControlImageButton callControlButton;

  private CallControlsItemLayoutBinding(@NonNull FrameLayout rootView, @NonNull CallControlImageButton callControlButton) {
    this.rootView = rootView;
    this.callControlButton = callControlButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallControlsItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container: the root is not attached and receives no LayoutParams, so its
    // layout_ attributes have no effect until it gets a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallControlsItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.call_controls_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallControlsItemLayoutBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.call_control_button;
      // A match of another class throws ClassCastException at this assignment instead of reaching
      // the null check.
      CallControlImageButton callControlButton = ViewBindings.findChildViewById(rootView, id);
      if (callControlButton == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a FrameLayout.
      return new CallControlsItemLayoutBinding((FrameLayout) rootView, callControlButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException whose message carries the full resource name of
    // call_control_button.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
