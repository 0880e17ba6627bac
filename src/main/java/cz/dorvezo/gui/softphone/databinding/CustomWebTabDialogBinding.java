/*
 * Inflates or binds custom_web_tab_dialog, keeping its RelativeLayout root and the FrameLayout
 * with ID web_view_container. bind is the only path to an instance and fails when
 * web_view_container is absent.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * Binds custom_web_tab_dialog: the container a custom tab's web view is added to.
 */
public final class CustomWebTabDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as FrameLayout, so child views can be added to it directly through addView.
   */
  @NonNull
  public final FrameLayout webViewContainer;

  private CustomWebTabDialogBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout webViewContainer) {
    this.rootView = rootView;
    this.webViewContainer = webViewContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomWebTabDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No container: the root is neither attached nor given LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomWebTabDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_web_tab_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomWebTabDialogBinding bind(@NonNull View rootView) {
    // The first required child that is missing breaks out and is reported by its ID.
    int id;
    missingId: {
      id = R.id.web_view_container;
      // Searched among the views below rootView; a match of another class throws
      // ClassCastException here.
      FrameLayout webViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewContainer == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout, matching the type getRoot
      // returns.
      return new CustomWebTabDialogBinding((RelativeLayout) rootView, webViewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of web_view_container, obtained from the ID left in
    // id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
