/*
 * Inflates or wraps view_content_reporting and exposes its FrameLayout root and one inner
 * FrameLayout. Both inflate overloads pass through bind, so a binding is returned only when that
 * inner container exists.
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

import cz.dorvezo.gui.softphone.R;

/**
 * Holds the views of view_content_reporting (contentReportingContainer). Each listed view is non-null once an instance
 * exists, since bind throws on the first one missing.
 */
public final class ViewContentReportingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentReportingContainer;

  /**
   * Private; bind supplies an already-found container.
   */
  private ViewContentReportingBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentReportingContainer) {
    this.rootView = rootView;
    this.contentReportingContainer = contentReportingContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewContentReportingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the new root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewContentReportingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here, so the return value is this layout's root even when a parent is supplied.
    View root = inflater.inflate(R.layout.view_content_reporting, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewContentReportingBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.content_reporting_container;
      FrameLayout contentReportingContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentReportingContainer == null) {
        break missingId;
      }

      // The root itself must be a FrameLayout, or this throws ClassCastException.
      return new ViewContentReportingBinding((FrameLayout) rootView, contentReportingContainer);
    }
    // Only content_reporting_container is looked up, so it is the ID named in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
