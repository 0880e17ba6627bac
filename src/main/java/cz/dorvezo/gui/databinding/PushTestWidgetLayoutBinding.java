/*
 * Inflates or wraps the push_test_widget_layout view tree and keeps typed references to its
 * FrameLayout root and to the RecyclerView with ID push_tests. Both inflate overloads end in bind.
 * bind is the only place that finds the child and builds an instance, so a binding exists only
 * when that lookup succeeded.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cz.dorvezo.gui.R;

/**
 * Binding for R.layout.push_test_widget_layout.
 */
public final class PushTestWidgetLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView pushTests;

  /**
   * Private, so instances come only from bind, and only after pushTests has been checked for null.
   */
  private PushTestWidgetLayoutBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView pushTests) {
    this.rootView = rootView;
    this.pushTests = pushTests;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PushTestWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushTestWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attachToRoot false but with the parent passed in, so the parent
    // still builds LayoutParams for it; the root is added to the parent below only when
    // attachToParent is set.
    View root = inflater.inflate(R.layout.push_test_widget_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushTestWidgetLayoutBinding bind(@NonNull View rootView) {
    // Every view is required; the first one missing is reported.
    int id;
    missingId: {
      id = R.id.push_tests;
      RecyclerView pushTests = ViewBindings.findChildViewById(rootView, id);
      if (pushTests == null) {
        break missingId;
      }

      return new PushTestWidgetLayoutBinding((FrameLayout) rootView, pushTests);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
