/*
 * Gives typed access to a list screen's three views: the RecyclerView, the empty-state text and
 * the swipe-refresh wrapper. Callers either inflate the layout or bind an existing root. Either
 * way, bind checks every ID in turn and builds the instance only after all are found, so the three
 * fields stay fixed for the binding's lifetime.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * Holds the views of view_remote_call_log_filter (callLogs, callLogsEmptyPlaceholder, callLogsSwipeRefresh). Each listed view is non-null once an instance
 * exists, since bind throws on the first one missing.
 */
public final class ViewRemoteCallLogFilterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView callLogs;

  @NonNull
  public final TextView callLogsEmptyPlaceholder;

  @NonNull
  public final SwipeRefreshLayout callLogsSwipeRefresh;

  private ViewRemoteCallLogFilterBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView callLogs, @NonNull TextView callLogsEmptyPlaceholder, @NonNull SwipeRefreshLayout callLogsSwipeRefresh) {
    this.rootView = rootView;
    this.callLogs = callLogs;
    this.callLogsEmptyPlaceholder = callLogsEmptyPlaceholder;
    this.callLogsSwipeRefresh = callLogsSwipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRemoteCallLogFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemoteCallLogFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with attachToParent false, and addView runs afterwards, so the
    // returned root is the layout's own view rather than the parent. Parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_remote_call_log_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemoteCallLogFilterBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.call_logs;
      RecyclerView callLogs = ViewBindings.findChildViewById(rootView, id);
      // The checks run in field order, so the reported ID is the earliest missing one. If both
      // call_logs and call_logs_swipe_refresh are absent, the message names call_logs and the
      // later lookups never run.
      if (callLogs == null) {
        break missingId;
      }

      id = R.id.call_logs_empty_placeholder;
      TextView callLogsEmptyPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (callLogsEmptyPlaceholder == null) {
        break missingId;
      }

      id = R.id.call_logs_swipe_refresh;
      SwipeRefreshLayout callLogsSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (callLogsSwipeRefresh == null) {
        break missingId;
      }

      return new ViewRemoteCallLogFilterBinding((FrameLayout) rootView, callLogs, callLogsEmptyPlaceholder, callLogsSwipeRefresh);
    }
    // getResourceName turns the int ID into its full name, of the form package:id/entry, so the
    // message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
