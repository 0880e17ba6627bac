/*
 * Inflates or wraps the push test list item layout and holds the account name text with the
 * delayed and immediate test buttons. Both inflate overloads lead to bind, which requires all
 * three views and reports the first one it cannot find by its resource name.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cz.dorvezo.gui.R;

/**
 * Binding for R.layout.push_test_list_item.
 */
public final class PushTestListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView accountName;

  @NonNull
  public final Button testDelayedButton;

  @NonNull
  public final Button testImmediateButton;

  private PushTestListItemBinding(@NonNull FrameLayout rootView, @NonNull TextView accountName, @NonNull Button testDelayedButton, @NonNull Button testImmediateButton) {
    this.rootView = rootView;
    this.accountName = accountName;
    this.testDelayedButton = testDelayedButton;
    this.testImmediateButton = testImmediateButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PushTestListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushTestListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here, and the layout is added to it only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.push_test_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushTestListItemBinding bind(@NonNull View rootView) {
    // Every view is required; the first one missing is reported.
    int id;
    // The lookups run in a fixed order. If the account name and the delayed button are found but
    // the immediate button is not, id holds the immediate button's ID when the block is left.
    missingId: {
      id = R.id.account_name;
      TextView accountName = ViewBindings.findChildViewById(rootView, id);
      if (accountName == null) {
        break missingId;
      }

      id = R.id.test_delayed_button;
      Button testDelayedButton = ViewBindings.findChildViewById(rootView, id);
      if (testDelayedButton == null) {
        break missingId;
      }

      id = R.id.test_immediate_button;
      Button testImmediateButton = ViewBindings.findChildViewById(rootView, id);
      if (testImmediateButton == null) {
        break missingId;
      }

      // All three views were found, and the root must be a FrameLayout for this cast to work.
      return new PushTestListItemBinding((FrameLayout) rootView, accountName, testDelayedButton, testImmediateButton);
    }
    // The ID left in id names the missing view in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
