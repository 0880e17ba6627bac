/*
 * Exposes the footer's loading spinner and its retry row and button as typed fields. bind checks
 * the three IDs in order and builds the instance only after all are found. The inflate overloads
 * just produce a root and pass it to bind, so they fail in the same way.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * Holds the views of view_remote_call_log_loading_footer_item (callLogLoadingIndicator, callLogRetryButton, callLogRetryLayout). Each listed view is non-null once an instance
 * exists, since bind throws on the first one missing.
 */
public final class ViewRemoteCallLogLoadingFooterItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar callLogLoadingIndicator;

  @NonNull
  public final Button callLogRetryButton;

  @NonNull
  public final LinearLayout callLogRetryLayout;

  /**
   * Private, so bind is the one place instances come from; it stores the references without
   * checking them again.
   */
  private ViewRemoteCallLogLoadingFooterItemBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar callLogLoadingIndicator, @NonNull Button callLogRetryButton, @NonNull LinearLayout callLogRetryLayout) {
    this.rootView = rootView;
    this.callLogLoadingIndicator = callLogLoadingIndicator;
    this.callLogRetryButton = callLogRetryButton;
    this.callLogRetryLayout = callLogRetryLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout type so callers can use the root as a FrameLayout without casting.
    return rootView;
  }

  @NonNull
  public static ViewRemoteCallLogLoadingFooterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemoteCallLogLoadingFooterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here. When attachToParent is true it must be non-null,
    // since addView is then called on it.
    View root = inflater.inflate(R.layout.view_remote_call_log_loading_footer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemoteCallLogLoadingFooterItemBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.call_log_loading_indicator;
      ProgressBar callLogLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (callLogLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.call_log_retry_button;
      Button callLogRetryButton = ViewBindings.findChildViewById(rootView, id);
      if (callLogRetryButton == null) {
        break missingId;
      }

      id = R.id.call_log_retry_layout;
      LinearLayout callLogRetryLayout = ViewBindings.findChildViewById(rootView, id);
      if (callLogRetryLayout == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout; the three lookups search below it and skip the
      // root.
      return new ViewRemoteCallLogLoadingFooterItemBinding((FrameLayout) rootView, callLogLoadingIndicator, callLogRetryButton, callLogRetryLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
