/*
 * Inflates or binds fragment_history, exposing its FrameLayout root, the TextView empty, a
 * FloatingActionButton, a HistoryListView and a SwipeRefreshLayout. Both inflate overloads end in
 * bind. bind looks the four children up in the order empty, fab_to_start_history, history_list,
 * swipe_refresh_layout, and builds the binding only when all are found.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.softphone.history.HistoryListView;
import cz.dorvezo.gui.softphone.R;

/**
 * Holds the views of fragment_history (empty, fabToStartHistory, historyList, swipeRefreshLayout). Each listed view is non-null once an instance
 * exists, since bind throws on the first one missing.
 */
public final class FragmentHistoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final FloatingActionButton fabToStartHistory;

  /**
   * Typed as the HistoryListView class, so that class's own methods are reachable without a cast.
   */
  @NonNull
  public final HistoryListView historyList;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentHistoryBinding(@NonNull FrameLayout rootView, @NonNull TextView empty, @NonNull FloatingActionButton fabToStartHistory, @NonNull HistoryListView historyList, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.empty = empty;
    this.fabToStartHistory = fabToStartHistory;
    this.historyList = historyList;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null. The root is inflated with the parent's
   * LayoutParams and only then added.
   */
  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    // If history_list is missing, swipe_refresh_layout is never looked up and the message names
    // history_list. The lookup order therefore decides which of several missing views is reported.
    missingId: {
      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.fab_to_start_history;
      FloatingActionButton fabToStartHistory = ViewBindings.findChildViewById(rootView, id);
      if (fabToStartHistory == null) {
        break missingId;
      }

      id = R.id.history_list;
      // The search covers all views below rootView, so a history_list nested inside another child
      // is still found.
      HistoryListView historyList = ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Reached only after all four lookups succeeded; the cast then requires the root to be a
      // FrameLayout.
      return new FragmentHistoryBinding((FrameLayout) rootView, empty, fabToStartHistory, historyList, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown message names the failing view's resource; for example, it ends in
    // id/fab_to_start_history when that button is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
