/*
 * Inflates or wraps view_remote_call_log_call_details_item and exposes its ConstraintLayout root
 * and three TextViews. Both inflate overloads end in bind, which returns a binding only when all
 * three labels are found and otherwise throws, naming the first one missing.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * Holds the views of view_remote_call_log_call_details_item (callDurationLabel, callResultLabel, callTimeLabel). Each listed view is non-null once an instance
 * exists, since bind throws on the first one missing.
 */
public final class ViewRemoteCallLogCallDetailsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView callDurationLabel;

  @NonNull
  public final TextView callResultLabel;

  @NonNull
  public final TextView callTimeLabel;

  /**
   * Private, so only bind builds instances, from labels it has already null-checked.
   */
  private ViewRemoteCallLogCallDetailsItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView callDurationLabel, @NonNull TextView callResultLabel, @NonNull TextView callTimeLabel) {
    this.rootView = rootView;
    this.callDurationLabel = callDurationLabel;
    this.callResultLabel = callResultLabel;
    this.callTimeLabel = callTimeLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Typed as ConstraintLayout, the type bind casts the root to.
    return rootView;
  }

  @NonNull
  public static ViewRemoteCallLogCallDetailsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is inflated detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemoteCallLogCallDetailsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the return value the layout's own root even with a parent supplied.
    View root = inflater.inflate(R.layout.view_remote_call_log_call_details_item, parent, false);
    if (attachToParent) {
      // Needs parent non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemoteCallLogCallDetailsItemBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.call_duration_label;
      TextView callDurationLabel = ViewBindings.findChildViewById(rootView, id);
      if (callDurationLabel == null) {
        break missingId;
      }

      id = R.id.call_result_label;
      TextView callResultLabel = ViewBindings.findChildViewById(rootView, id);
      if (callResultLabel == null) {
        // Example: if call_duration_label is found but call_result_label is not, that ID is
        // reported, and call_time_label is never looked up.
        break missingId;
      }

      id = R.id.call_time_label;
      TextView callTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (callTimeLabel == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here.
      return new ViewRemoteCallLogCallDetailsItemBinding((ConstraintLayout) rootView, callDurationLabel, callResultLabel, callTimeLabel);
    }
    // id holds the last ID tried, which is the missing one on this path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
