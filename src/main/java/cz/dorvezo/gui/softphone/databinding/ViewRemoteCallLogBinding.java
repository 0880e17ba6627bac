/*
 * Inflates or wraps view_remote_call_log and exposes its LinearLayout root and six children: three
 * MaterialButtons, a MaterialButtonToggleGroup, a ViewPager2 and a ProgressBar. Each inflate
 * overload inflates without attaching, adds the root to the parent on request, then calls bind.
 * bind searches the children in a fixed order, so when several are absent the message names the
 * earliest in that order. Instances come only from bind, so every field is non-null.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import cz.dorvezo.gui.softphone.R;

/**
 * Holds the views of view_remote_call_log (allCallsFilterButton, callLogFilterButtons, callLogFilterPager, callLogLoadingIndicator, missedCallsFilterButton, voicemailsFilterButton). Each listed view is non-null once an instance
 * exists, since bind throws on the first one missing.
 */
public final class ViewRemoteCallLogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton allCallsFilterButton;

  @NonNull
  public final MaterialButtonToggleGroup callLogFilterButtons;

  @NonNull
  public final ViewPager2 callLogFilterPager;

  @NonNull
  public final ProgressBar callLogLoadingIndicator;

  @NonNull
  public final MaterialButton missedCallsFilterButton;

  @NonNull
  public final MaterialButton voicemailsFilterButton;

  /**
   * Private; called solely by bind once all six lookups have succeeded.
   */
  private ViewRemoteCallLogBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton allCallsFilterButton, @NonNull MaterialButtonToggleGroup callLogFilterButtons, @NonNull ViewPager2 callLogFilterPager, @NonNull ProgressBar callLogLoadingIndicator, @NonNull MaterialButton missedCallsFilterButton, @NonNull MaterialButton voicemailsFilterButton) {
    this.rootView = rootView;
    this.allCallsFilterButton = allCallsFilterButton;
    this.callLogFilterButtons = callLogFilterButtons;
    this.callLogFilterPager = callLogFilterPager;
    this.callLogLoadingIndicator = callLogLoadingIndicator;
    this.missedCallsFilterButton = missedCallsFilterButton;
    this.voicemailsFilterButton = voicemailsFilterButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Typed as LinearLayout, matching the cast made in bind.
    return rootView;
  }

  @NonNull
  public static ViewRemoteCallLogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and the root is returned on its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemoteCallLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is the layout root and not the parent.
    View root = inflater.inflate(R.layout.view_remote_call_log, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, else NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemoteCallLogBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.all_calls_filter_button;
      MaterialButton allCallsFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (allCallsFilterButton == null) {
        break missingId;
      }

      id = R.id.call_log_filter_buttons;
      MaterialButtonToggleGroup callLogFilterButtons = ViewBindings.findChildViewById(rootView, id);
      if (callLogFilterButtons == null) {
        break missingId;
      }

      id = R.id.call_log_filter_pager;
      ViewPager2 callLogFilterPager = ViewBindings.findChildViewById(rootView, id);
      if (callLogFilterPager == null) {
        // Example: if both the all-calls button and the toggle group are found but
        // call_log_filter_pager is not, the block exits with that ID, and the last three lookups
        // are skipped.
        break missingId;
      }

      id = R.id.call_log_loading_indicator;
      ProgressBar callLogLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (callLogLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.missed_calls_filter_button;
      MaterialButton missedCallsFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (missedCallsFilterButton == null) {
        break missingId;
      }

      id = R.id.voicemails_filter_button;
      MaterialButton voicemailsFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (voicemailsFilterButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the root given is not a LinearLayout.
      return new ViewRemoteCallLogBinding((LinearLayout) rootView, allCallsFilterButton, callLogFilterButtons, callLogFilterPager, callLogLoadingIndicator, missedCallsFilterButton, voicemailsFilterButton);
    }
    // Converts the numeric ID still held in id into the resource name placed in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
