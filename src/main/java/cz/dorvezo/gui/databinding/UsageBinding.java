/*
 * View holder for the usage screen layout. Its LinearLayout root doubles as the usageContainer
 * field. It holds nine descendants found by ID: six SettingsItem rows, two LinearLayout containers
 * and a reset Button. inflate inflates R.layout.usage and passes the root to bind. bind resolves
 * the nine IDs in a fixed order and builds the binding only when all exist, otherwise throwing
 * with the first absent ID's name.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;
import cz.dorvezo.widget.SettingsItem;

public final class UsageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The two LinearLayout containers are held alongside the six SettingsItem rows and are looked up
   * by ID the same way.
   */
  @NonNull
  public final LinearLayout callCountContainer;

  @NonNull
  public final SettingsItem countPrevMonth;

  @NonNull
  public final SettingsItem countThisMonth;

  @NonNull
  public final SettingsItem countTotal;

  @NonNull
  public final Button reset;

  @NonNull
  public final LinearLayout talkTimeContainer;

  @NonNull
  public final SettingsItem timePrevMonth;

  @NonNull
  public final SettingsItem timeThisMonth;

  @NonNull
  public final SettingsItem timeTotal;

  /**
   * The same object as rootView, because the layout's root has this ID.
   */
  @NonNull
  public final LinearLayout usageContainer;

  /**
   * Private, so instances exist only after bind has found every view.
   */
  private UsageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout callCountContainer,
      @NonNull SettingsItem countPrevMonth, @NonNull SettingsItem countThisMonth,
      @NonNull SettingsItem countTotal, @NonNull Button reset,
      @NonNull LinearLayout talkTimeContainer, @NonNull SettingsItem timePrevMonth,
      @NonNull SettingsItem timeThisMonth, @NonNull SettingsItem timeTotal,
      @NonNull LinearLayout usageContainer) {
    this.rootView = rootView;
    this.callCountContainer = callCountContainer;
    this.countPrevMonth = countPrevMonth;
    this.countThisMonth = countThisMonth;
    this.countTotal = countTotal;
    this.reset = reset;
    this.talkTimeContainer = talkTimeContainer;
    this.timePrevMonth = timePrevMonth;
    this.timeThisMonth = timeThisMonth;
    this.timeTotal = timeTotal;
    this.usageContainer = usageContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so bind sees the layout root; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.usage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsageBinding bind(@NonNull View rootView) {
    // Holds the ID under lookup, so the error message after the block names exactly the view that
    // failed.
    int id;
    // Success returns from inside this block; any break falls through to the exception below.
    missingId: {
      id = R.id.call_count_container;
      LinearLayout callCountContainer = ViewBindings.findChildViewById(rootView, id);
      if (callCountContainer == null) {
        break missingId;
      }

      id = R.id.count_prev_month;
      SettingsItem countPrevMonth = ViewBindings.findChildViewById(rootView, id);
      if (countPrevMonth == null) {
        break missingId;
      }

      id = R.id.count_this_month;
      SettingsItem countThisMonth = ViewBindings.findChildViewById(rootView, id);
      if (countThisMonth == null) {
        break missingId;
      }

      id = R.id.count_total;
      SettingsItem countTotal = ViewBindings.findChildViewById(rootView, id);
      if (countTotal == null) {
        break missingId;
      }

      id = R.id.reset;
      // The reset control is a plain Button; a different view type under this ID fails with
      // ClassCastException, not the missing-ID error.
      Button reset = ViewBindings.findChildViewById(rootView, id);
      if (reset == null) {
        break missingId;
      }

      id = R.id.talk_time_container;
      LinearLayout talkTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (talkTimeContainer == null) {
        break missingId;
      }

      id = R.id.time_prev_month;
      SettingsItem timePrevMonth = ViewBindings.findChildViewById(rootView, id);
      if (timePrevMonth == null) {
        break missingId;
      }

      id = R.id.time_this_month;
      SettingsItem timeThisMonth = ViewBindings.findChildViewById(rootView, id);
      if (timeThisMonth == null) {
        break missingId;
      }

      id = R.id.time_total;
      SettingsItem timeTotal = ViewBindings.findChildViewById(rootView, id);
      if (timeTotal == null) {
        break missingId;
      }

      // Not looked up, because the root carries this ID and a child search would not reach the
      // root itself.
      LinearLayout usageContainer = (LinearLayout) rootView;

      // The root is cast to LinearLayout here and again above, so a different root type throws
      // ClassCastException.
      return new UsageBinding((LinearLayout) rootView, callCountContainer, countPrevMonth,
          countThisMonth, countTotal, reset, talkTimeContainer, timePrevMonth, timeThisMonth,
          timeTotal, usageContainer);
    }
    // getResourceName turns the int ID into package:type/entry form, e.g. a missing R.id.reset is
    // reported with the entry id/reset.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
