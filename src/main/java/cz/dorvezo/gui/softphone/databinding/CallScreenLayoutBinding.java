/*
 * Holds typed references to the six required child views of the call screen layout. Both inflate
 * overloads build the tree and pass the root to bind. bind looks up each id in a fixed order and
 * only builds the binding once every lookup succeeds; otherwise it throws. Callers reach the call
 * controls, keypad, tone-entry view and bottom sheet through these fields without their own id
 * lookups.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.call.widget.BottomSheetControlsView;
import cz.dorvezo.softphone.call.widget.CallControlsView;
import cz.dorvezo.softphone.call.widget.DtmfView;
import cz.dorvezo.softphone.call.widget.KeypadView;
import cz.dorvezo.softphone.call.widget.TopView;

public final class CallScreenLayoutBinding implements ViewBinding {
  /**
   * The root is typed as CoordinatorLayout, so getRoot hands back the concrete layout class.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Declared as a plain View, so no class-specific methods are available without a cast.
   */
  @NonNull
  public final View bottomLayout;

  @NonNull
  public final BottomSheetControlsView bottomSheetLayout;

  @NonNull
  public final CallControlsView callControls;

  @NonNull
  public final KeypadView callKeypadView;

  @NonNull
  public final DtmfView dtmfView;

  @NonNull
  public final TopView topView;

  private CallScreenLayoutBinding(@NonNull CoordinatorLayout rootView, @NonNull View bottomLayout,
      @NonNull BottomSheetControlsView bottomSheetLayout, @NonNull CallControlsView callControls,
      @NonNull KeypadView callKeypadView, @NonNull DtmfView dtmfView, @NonNull TopView topView) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.bottomSheetLayout = bottomSheetLayout;
    this.callControls = callControls;
    this.callKeypadView = callKeypadView;
    this.dtmfView = dtmfView;
    this.topView = topView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root detached; the caller must add it to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here keeps inflation from attaching, while a given parent still shapes the layout
    // params. Attaching is done explicitly below, which requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.call_screen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallScreenLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when several are missing. For
      // example, with both top_view and dtmf_view absent, the error names dtmf_view.
      id = R.id.bottomLayout;
      View bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_layout;
      BottomSheetControlsView bottomSheetLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetLayout == null) {
        break missingId;
      }

      id = R.id.call_controls;
      CallControlsView callControls = ViewBindings.findChildViewById(rootView, id);
      if (callControls == null) {
        break missingId;
      }

      id = R.id.call_keypad_view;
      KeypadView callKeypadView = ViewBindings.findChildViewById(rootView, id);
      if (callKeypadView == null) {
        break missingId;
      }

      id = R.id.dtmf_view;
      DtmfView dtmfView = ViewBindings.findChildViewById(rootView, id);
      if (dtmfView == null) {
        break missingId;
      }

      id = R.id.top_view;
      TopView topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      // Only reached when all six lookups returned non-null. The root must be a CoordinatorLayout
      // or the cast throws ClassCastException.
      return new CallScreenLayoutBinding((CoordinatorLayout) rootView, bottomLayout,
          bottomSheetLayout, callControls, callKeypadView, dtmfView, topView);
    }
    // id still holds the value set just before the failed lookup, so the message names exactly
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
