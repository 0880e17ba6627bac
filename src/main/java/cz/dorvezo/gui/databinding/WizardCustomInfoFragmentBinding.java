/*
 * Inflates or binds the wizard_custom_info_fragment view tree, keeping its FrameLayout root and
 * the TextView custom_info_text. Creation always runs through bind, so customInfoText is non-null
 * for any instance.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cz.dorvezo.gui.R;

/**
 * Binding for R.layout.wizard_custom_info_fragment.
 */
public final class WizardCustomInfoFragmentBinding implements ViewBinding {
  /**
   * Final and set once; getRoot returns it typed as FrameLayout rather than plain View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView customInfoText;

  private WizardCustomInfoFragmentBinding(@NonNull FrameLayout rootView, @NonNull TextView customInfoText) {
    this.rootView = rootView;
    this.customInfoText = customInfoText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WizardCustomInfoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WizardCustomInfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root the parent's LayoutParams, which the
    // addView call below then keeps.
    View root = inflater.inflate(R.layout.wizard_custom_info_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WizardCustomInfoFragmentBinding bind(@NonNull View rootView) {
    // Every view is required; the first one missing is reported.
    int id;
    missingId: {
      id = R.id.custom_info_text;
      TextView customInfoText = ViewBindings.findChildViewById(rootView, id);
      if (customInfoText == null) {
        break missingId;
      }

      return new WizardCustomInfoFragmentBinding((FrameLayout) rootView, customInfoText);
    }
    // After a failed lookup, id still holds custom_info_text, and getResourceName turns it into
    // its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
