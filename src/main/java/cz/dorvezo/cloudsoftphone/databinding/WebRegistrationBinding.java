/*
 * Gives typed access to the web_registration layout, which holds two AppLabelView labels, a
 * ProgressBar and a DorvezoWebView under a CoordinatorLayout root. inflate builds the tree and
 * passes it to bind. bind looks up each child by id and throws an exception naming the first one
 * it cannot find. Otherwise it returns an instance that exposes the views as fields.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.chime.widget.AppLabelView;
import cz.dorvezo.widget.DorvezoWebView;

public final class WebRegistrationBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppLabelView loginBuildTypeLabel;

  @NonNull
  public final AppLabelView loginDebugLabel;

  /**
   * The same object as the root returned by getRoot.
   */
  @NonNull
  public final CoordinatorLayout mainLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final DorvezoWebView webView;

  private WebRegistrationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppLabelView loginBuildTypeLabel, @NonNull AppLabelView loginDebugLabel,
      @NonNull CoordinatorLayout mainLayout, @NonNull ProgressBar progressBar,
      @NonNull DorvezoWebView webView) {
    this.rootView = rootView;
    this.loginBuildTypeLabel = loginBuildTypeLabel;
    this.loginDebugLabel = loginDebugLabel;
    this.mainLayout = mainLayout;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps root as the layout's own view rather than the parent; attaching
    // happens below only when asked, and throws if parent is null.
    View root = inflater.inflate(R.layout.web_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebRegistrationBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that the exception after this block names the view whose
    // lookup returned null.
    missingId: {
      id = R.id.login_build_type_label;
      AppLabelView loginBuildTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginBuildTypeLabel == null) {
        break missingId;
      }

      id = R.id.login_debug_label;
      AppLabelView loginDebugLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginDebugLabel == null) {
        break missingId;
      }

      // The root needs no lookup because it is the view itself. This cast and the one in the
      // constructor call throw ClassCastException if rootView is not a CoordinatorLayout.
      CoordinatorLayout mainLayout = (CoordinatorLayout) rootView;

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.web_view;
      DorvezoWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new WebRegistrationBinding((CoordinatorLayout) rootView, loginBuildTypeLabel,
          loginDebugLabel, mainLayout, progressBar, webView);
    }
    // Reached only through a break, with id naming the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
