/*
 * inflate builds activity_auth and passes the resulting root to bind. bind finds the three
 * children in the order progress bar, toolbar, web view, and stores them with the root, or throws
 * naming the first one it could not find. The root must be a CoordinatorLayout, since bind casts
 * it before calling the private constructor.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.toolbar.DorvezoToolbar;
import cz.dorvezo.widget.DorvezoWebView;

/**
 * Binds activity_auth: a CoordinatorLayout root with a progress bar, an DorvezoToolbar and an
 * DorvezoWebView, all required.
 */
public final class ActivityAuthBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final DorvezoToolbar toolbar;

  @NonNull
  public final DorvezoWebView webViewAuth;

  private ActivityAuthBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull DorvezoToolbar toolbar,
      @NonNull DorvezoWebView webViewAuth) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.webViewAuth = webViewAuth;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for when there is no container yet; nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the returned view is the layout's own root rather than
    // parent, which is what bind needs. Attachment, if requested, follows through addView.
    View root = inflater.inflate(R.layout.activity_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The found view is assigned to DorvezoToolbar. A view with this ID of another class fails
      // with ClassCastException instead of taking the missing-view path.
      DorvezoToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.web_view_auth;
      DorvezoWebView webViewAuth = ViewBindings.findChildViewById(rootView, id);
      if (webViewAuth == null) {
        break missingId;
      }

      return new ActivityAuthBinding((CoordinatorLayout) rootView, progressBar, toolbar,
          webViewAuth);
    }
    // getResourceName turns the numeric ID into its package:type/name resource name, so the
    // message names the view instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
