/*
 * Gives typed, final references to the views of the home screen's top bar layout, which is rooted
 * in a CoordinatorLayout. inflate builds the tree from R.layout.home_bar and passes the root to
 * bind. bind looks up nine child views by ID in a fixed order and only then calls the private
 * constructor. Each child is required, and the first one not found stops binding with a
 * NullPointerException naming its ID. A successfully built instance therefore never holds a null
 * field.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.BackToCallView;
import cz.dorvezo.softphone.widget.EditModeBar;
import cz.dorvezo.softphone.widget.ViewPagerTabs;
import cz.dorvezo.toolbar.DorvezoToolbar;
import cz.dorvezo.widget.AutoAdjustFontTextView;

public final class HomeBarBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout accountLayout;

  @NonNull
  public final BackToCallView backToCall;

  /**
   * Both filter buttons share the AutoAdjustFontTextView type and differ only by ID, so swapping
   * their IDs in the layout would bind them the other way round without any error.
   */
  @NonNull
  public final AutoAdjustFontTextView buttonContactFilter;

  @NonNull
  public final AutoAdjustFontTextView buttonHistoryFilter;

  @NonNull
  public final EditModeBar editBar;

  @NonNull
  public final FrameLayout filterContainer;

  @NonNull
  public final ViewPagerTabs tabs;

  @NonNull
  public final DorvezoToolbar toolbar;

  @NonNull
  public final RelativeLayout toolbarControls;

  private HomeBarBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout accountLayout,
      @NonNull BackToCallView backToCall, @NonNull AutoAdjustFontTextView buttonContactFilter,
      @NonNull AutoAdjustFontTextView buttonHistoryFilter, @NonNull EditModeBar editBar,
      @NonNull FrameLayout filterContainer, @NonNull ViewPagerTabs tabs,
      @NonNull DorvezoToolbar toolbar, @NonNull RelativeLayout toolbarControls) {
    this.rootView = rootView;
    this.accountLayout = accountLayout;
    this.backToCall = backToCall;
    this.buttonContactFilter = buttonContactFilter;
    this.buttonHistoryFilter = buttonHistoryFilter;
    this.editBar = editBar;
    this.filterContainer = filterContainer;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.toolbarControls = toolbarControls;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root stays detached
    // without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated detached and added afterwards when asked; attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.home_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBarBinding bind(@NonNull View rootView) {
    int id;
    // Each search first records its ID in id, so breaking out reports the first missing view in
    // this order. For example, a layout lacking both tabs and toolbar is reported as missing tabs.
    missingId: {
      id = R.id.account_layout;
      FrameLayout accountLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountLayout == null) {
        break missingId;
      }

      id = R.id.back_to_call;
      BackToCallView backToCall = ViewBindings.findChildViewById(rootView, id);
      if (backToCall == null) {
        break missingId;
      }

      id = R.id.button_contact_filter;
      AutoAdjustFontTextView buttonContactFilter = ViewBindings.findChildViewById(rootView, id);
      if (buttonContactFilter == null) {
        break missingId;
      }

      id = R.id.button_history_filter;
      AutoAdjustFontTextView buttonHistoryFilter = ViewBindings.findChildViewById(rootView, id);
      if (buttonHistoryFilter == null) {
        break missingId;
      }

      id = R.id.edit_bar;
      EditModeBar editBar = ViewBindings.findChildViewById(rootView, id);
      if (editBar == null) {
        break missingId;
      }

      id = R.id.filter_container;
      FrameLayout filterContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterContainer == null) {
        break missingId;
      }

      id = R.id.tabs;
      ViewPagerTabs tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      DorvezoToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_controls;
      RelativeLayout toolbarControls = ViewBindings.findChildViewById(rootView, id);
      if (toolbarControls == null) {
        break missingId;
      }

      // All nine children are non-null here; the root cast throws ClassCastException if the
      // layout's root is not a CoordinatorLayout.
      return new HomeBarBinding((CoordinatorLayout) rootView, accountLayout, backToCall,
          buttonContactFilter, buttonHistoryFilter, editBar, filterContainer, tabs, toolbar,
          toolbarControls);
    }
    // Reached only through a break; the resource name of the stored ID forms the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
