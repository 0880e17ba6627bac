/*
 * Wraps one rule_selection_dialog_item view tree, keeping its FrameLayout root and the TextView
 * rule_title. Either inflate overload passes the inflated root to bind. bind throws
 * NullPointerException when rule_title cannot be found and otherwise returns the binding.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cz.dorvezo.gui.R;

/**
 * Binding for R.layout.rule_selection_dialog_item.
 */
public final class RuleSelectionDialogItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView ruleTitle;

  private RuleSelectionDialogItemBinding(@NonNull FrameLayout rootView, @NonNull TextView ruleTitle) {
    this.rootView = rootView;
    this.ruleTitle = ruleTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RuleSelectionDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RuleSelectionDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rule_selection_dialog_item, parent, false);
    // Setting attachToParent requires a non-null parent, since parent.addView is called without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RuleSelectionDialogItemBinding bind(@NonNull View rootView) {
    // Every view is required; the first one missing is reported.
    int id;
    missingId: {
      id = R.id.rule_title;
      // The lookup searches the views below rootView, and the result type comes from this
      // assignment, so a view with this ID of another class fails with ClassCastException.
      TextView ruleTitle = ViewBindings.findChildViewById(rootView, id);
      if (ruleTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a FrameLayout; any other root type throws
      // ClassCastException here.
      return new RuleSelectionDialogItemBinding((FrameLayout) rootView, ruleTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
