/*
 * Inflates or wraps the rule_selection_dialog view tree and exposes its FrameLayout root, the
 * RecyclerView rule_item_list and the TextView title. Inflation flows into bind, which looks both
 * children up in a fixed order and builds the binding only when neither is missing.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cz.dorvezo.gui.R;

/**
 * Binding for R.layout.rule_selection_dialog.
 */
public final class RuleSelectionDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView ruleItemList;

  @NonNull
  public final TextView title;

  private RuleSelectionDialogBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView ruleItemList, @NonNull TextView title) {
    this.rootView = rootView;
    this.ruleItemList = ruleItemList;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RuleSelectionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no LayoutParams from a container, so its layout_ attributes
    // stay unresolved until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RuleSelectionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rule_selection_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RuleSelectionDialogBinding bind(@NonNull View rootView) {
    // Every view is required; the first one missing is reported.
    int id;
    // id is reassigned before each lookup, so after a break it holds the ID that failed. If both
    // children are missing, rule_item_list is the one named because it is checked first.
    missingId: {
      id = R.id.rule_item_list;
      RecyclerView ruleItemList = ViewBindings.findChildViewById(rootView, id);
      if (ruleItemList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new RuleSelectionDialogBinding((FrameLayout) rootView, ruleItemList, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
