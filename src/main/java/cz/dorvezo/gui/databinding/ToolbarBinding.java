/*
 * Binding for the toolbar layout. inflate inflates it and calls bind, which checks for null and
 * casts the root. There is no child lookup, so the missing-ID error seen in other bindings cannot
 * happen here.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cz.dorvezo.gui.R;
import cz.dorvezo.toolbar.DorvezoToolbar;

/**
 * The layout is a single DorvezoToolbar, so the root and the toolbar field are the same view.
 */
public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final DorvezoToolbar rootView;

  @NonNull
  public final DorvezoToolbar toolbar;

  private ToolbarBinding(@NonNull DorvezoToolbar rootView, @NonNull DorvezoToolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DorvezoToolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the toolbar gets no layout params until something adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attach is passed as false so bind receives the toolbar itself, not the parent; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // Fails at once with the message "rootView" rather than later inside the cast or the
    // constructor.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not an DorvezoToolbar.
    DorvezoToolbar toolbar = (DorvezoToolbar) rootView;

    // Both constructor arguments are the same view, so getRoot() and toolbar return one object.
    return new ToolbarBinding((DorvezoToolbar) rootView, toolbar);
  }
}
