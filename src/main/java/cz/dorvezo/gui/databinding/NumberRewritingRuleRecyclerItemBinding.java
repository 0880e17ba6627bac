/*
 * View holder for one item of the number rewriting rule list. It holds the RelativeLayout root,
 * two TextViews and two ImageViews. inflate inflates number_rewriting_rule_recycler_item and
 * passes the root to bind. bind looks up the four children by ID and fails on the first one
 * absent. The root itself also fills the settingsNumberRewritingRoot field, so that field and
 * getRoot return the same view.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class NumberRewritingRuleRecyclerItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView numberRewritingRuleAction;

  @NonNull
  public final TextView numberRewritingRuleCondition;

  @NonNull
  public final ImageView numberRewritingRuleDragImage;

  @NonNull
  public final ImageView numberRewritingRuleEditImage;

  /**
   * Same object as rootView, because the layout's root view carries this ID.
   */
  @NonNull
  public final RelativeLayout settingsNumberRewritingRoot;

  /**
   * Private, so every instance comes from bind with all five views found.
   */
  private NumberRewritingRuleRecyclerItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView numberRewritingRuleAction, @NonNull TextView numberRewritingRuleCondition,
      @NonNull ImageView numberRewritingRuleDragImage,
      @NonNull ImageView numberRewritingRuleEditImage,
      @NonNull RelativeLayout settingsNumberRewritingRoot) {
    this.rootView = rootView;
    this.numberRewritingRuleAction = numberRewritingRuleAction;
    this.numberRewritingRuleCondition = numberRewritingRuleCondition;
    this.numberRewritingRuleDragImage = numberRewritingRuleDragImage;
    this.numberRewritingRuleEditImage = numberRewritingRuleEditImage;
    this.settingsNumberRewritingRoot = settingsNumberRewritingRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NumberRewritingRuleRecyclerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the item root is created without layout params from a list container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumberRewritingRuleRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the item root itself; when attachToParent is true, parent
    // must not be null.
    View root = inflater.inflate(R.layout.number_rewriting_rule_recycler_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumberRewritingRuleRecyclerItemBinding bind(@NonNull View rootView) {
    int id;
    // Each missing child breaks out of this block to the exception; only a full match returns.
    missingId: {
      id = R.id.number_rewriting_rule_action;
      TextView numberRewritingRuleAction = ViewBindings.findChildViewById(rootView, id);
      if (numberRewritingRuleAction == null) {
        break missingId;
      }

      id = R.id.number_rewriting_rule_condition;
      TextView numberRewritingRuleCondition = ViewBindings.findChildViewById(rootView, id);
      if (numberRewritingRuleCondition == null) {
        break missingId;
      }

      id = R.id.number_rewriting_rule_drag_image;
      ImageView numberRewritingRuleDragImage = ViewBindings.findChildViewById(rootView, id);
      if (numberRewritingRuleDragImage == null) {
        break missingId;
      }

      id = R.id.number_rewriting_rule_edit_image;
      ImageView numberRewritingRuleEditImage = ViewBindings.findChildViewById(rootView, id);
      if (numberRewritingRuleEditImage == null) {
        break missingId;
      }

      // The root carries this ID, so it is taken from the cast instead of a child search; a child
      // lookup would not find the root itself.
      RelativeLayout settingsNumberRewritingRoot = (RelativeLayout) rootView;

      return new NumberRewritingRuleRecyclerItemBinding((RelativeLayout) rootView,
          numberRewritingRuleAction, numberRewritingRuleCondition, numberRewritingRuleDragImage,
          numberRewritingRuleEditImage, settingsNumberRewritingRoot);
    }
    // Resolves the remembered int ID into its readable resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
