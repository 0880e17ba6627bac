/*
 * Binds the rules list screen's views: a delete icon, the rules list, an empty-state text, a
 * floating action button and the toolbar, under a CoordinatorLayout root. Both inflate overloads
 * route the inflated root into bind. bind resolves the five ids in order and either returns a
 * binding with all fields non-null or throws naming the first id with no match.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.toolbar.DorvezoToolbar;

public final class DndRulesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatImageView deleteRules;

  @NonNull
  public final RecyclerView dndRulesList;

  /**
   * Held as a separate view alongside the list; all five fields are set together and none is null.
   */
  @NonNull
  public final TextView emptyRulesView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final DorvezoToolbar toolbar;

  private DndRulesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatImageView deleteRules, @NonNull RecyclerView dndRulesList,
      @NonNull TextView emptyRulesView, @NonNull FloatingActionButton fab,
      @NonNull DorvezoToolbar toolbar) {
    this.rootView = rootView;
    this.deleteRules = deleteRules;
    this.dndRulesList = dndRulesList;
    this.emptyRulesView = emptyRulesView;
    this.fab = fab;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DndRulesBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a binding whose root has no parent and no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DndRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False defers attaching, while a non-null parent still supplies layout params. If
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.dnd_rules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DndRulesBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // This lookup order decides the reported id: for example, with fab and toolbar both absent,
      // fab is named.
      id = R.id.delete_rules;
      AppCompatImageView deleteRules = ViewBindings.findChildViewById(rootView, id);
      if (deleteRules == null) {
        break missingId;
      }

      id = R.id.dnd_rules_list;
      RecyclerView dndRulesList = ViewBindings.findChildViewById(rootView, id);
      if (dndRulesList == null) {
        break missingId;
      }

      id = R.id.empty_rules_view;
      TextView emptyRulesView = ViewBindings.findChildViewById(rootView, id);
      if (emptyRulesView == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.toolbar;
      DorvezoToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or this cast throws ClassCastException.
      return new DndRulesBinding((CoordinatorLayout) rootView, deleteRules, dndRulesList,
          emptyRulesView, fab, toolbar);
    }
    // id holds the value assigned just before the failed lookup, so the message names exactly that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
