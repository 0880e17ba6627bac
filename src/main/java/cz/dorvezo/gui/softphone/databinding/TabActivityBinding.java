/*
 * Gives typed access to the views of the tab_activity layout, rooted at a LinearLayout. inflate
 * produces the root and passes it to bind; bind resolves six children by ID in a fixed order,
 * throws on the first one absent, and otherwise returns an immutable holder. Three of the children
 * are project classes, EditModeBar, SearchView and DorvezoToolbar, so the layout must use those
 * exact classes or subclasses for these IDs.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.EditModeBar;
import cz.dorvezo.softphone.widget.search.SearchView;
import cz.dorvezo.toolbar.DorvezoToolbar;

public final class TabActivityBinding implements ViewBinding {
  /**
   * getRoot returns this. bind casts the root to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buttonContactFilter;

  @NonNull
  public final TextView buttonHistoryFilter;

  @NonNull
  public final EditModeBar editBar;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * This is the SearchView from the project's widget.search package, not the platform's, so a
   * platform SearchView under ID search would fail the typed assignment in bind.
   */
  @NonNull
  public final SearchView search;

  @NonNull
  public final DorvezoToolbar toolbar;

  /**
   * Reached only from bind, which passes six non-null children.
   */
  private TabActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buttonContactFilter, @NonNull TextView buttonHistoryFilter,
      @NonNull EditModeBar editBar, @NonNull FrameLayout fragmentContainer,
      @NonNull SearchView search, @NonNull DorvezoToolbar toolbar) {
    this.rootView = rootView;
    this.buttonContactFilter = buttonContactFilter;
    this.buttonHistoryFilter = buttonHistoryFilter;
    this.editBar = editBar;
    this.fragmentContainer = fragmentContainer;
    this.search = search;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passing no parent means the root's layout_ attributes cannot be applied.
   */
  @NonNull
  public static TabActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the LinearLayout root rather than
    // parent, which bind needs.
    View root = inflater.inflate(R.layout.tab_activity, parent, false);
    // addView runs on parent, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // Each failed check breaks out of this block with id set to that lookup's ID. If edit_bar is
    // absent, id is R.id.edit_bar when the throw runs.
    missingId: {
      id = R.id.button_contact_filter;
      TextView buttonContactFilter = ViewBindings.findChildViewById(rootView, id);
      if (buttonContactFilter == null) {
        break missingId;
      }

      id = R.id.button_history_filter;
      TextView buttonHistoryFilter = ViewBindings.findChildViewById(rootView, id);
      if (buttonHistoryFilter == null) {
        break missingId;
      }

      id = R.id.edit_bar;
      EditModeBar editBar = ViewBindings.findChildViewById(rootView, id);
      if (editBar == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.search;
      SearchView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.toolbar;
      DorvezoToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the top view to be a LinearLayout, otherwise it throws
      // ClassCastException.
      return new TabActivityBinding((LinearLayout) rootView, buttonContactFilter,
          buttonHistoryFilter, editBar, fragmentContainer, search, toolbar);
    }
    // Converts the numeric ID into its package:type/entry name, so the error names the view that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
