/*
 * Gives typed access to the views of the new_dnd_rule layout, whose root is a CoordinatorLayout.
 * The bound views are the toolbar, the interval row and its value, the days selector, the contacts
 * RecyclerView, a delete icon, two switches, a comment EditText and the add-rule label. inflate
 * inflates the layout, optionally against a parent, attaches it if asked, and then hands the root
 * to bind. bind can also be called on a root inflated elsewhere. It looks up eleven child IDs in a
 * fixed order and either builds the binding or throws with the name of the first ID that is
 * absent, so every public field is non-null once the binding exists. Here the root is exposed only
 * through getRoot, not as a named field.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.toolbar.DorvezoToolbar;
import cz.dorvezo.widget.DaysSelectorLayout;

public final class NewDndRuleBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout so that getRoot returns the concrete layout class.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout addDndIntervalContainer;

  @NonNull
  public final TextView addNewNumberButton;

  @NonNull
  public final RecyclerView contactsListview;

  @NonNull
  public final DaysSelectorLayout daysSelector;

  @NonNull
  public final AppCompatImageView deleteItems;

  @NonNull
  public final SwitchCompat dndRuleEnabledSwitch;

  @NonNull
  public final EditText edittextComment;

  @NonNull
  public final TextView intervalValue;

  @NonNull
  public final DorvezoToolbar toolbar;

  @NonNull
  public final TextView txtAddRule;

  @NonNull
  public final SwitchCompat unknownContactSwitch;

  /**
   * Private; bind is the only caller, and it has already null-checked every argument.
   */
  private NewDndRuleBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout addDndIntervalContainer, @NonNull TextView addNewNumberButton,
      @NonNull RecyclerView contactsListview, @NonNull DaysSelectorLayout daysSelector,
      @NonNull AppCompatImageView deleteItems, @NonNull SwitchCompat dndRuleEnabledSwitch,
      @NonNull EditText edittextComment, @NonNull TextView intervalValue,
      @NonNull DorvezoToolbar toolbar, @NonNull TextView txtAddRule,
      @NonNull SwitchCompat unknownContactSwitch) {
    this.rootView = rootView;
    this.addDndIntervalContainer = addDndIntervalContainer;
    this.addNewNumberButton = addNewNumberButton;
    this.contactsListview = contactsListview;
    this.daysSelector = daysSelector;
    this.deleteItems = deleteItems;
    this.dndRuleEnabledSwitch = dndRuleEnabledSwitch;
    this.edittextComment = edittextComment;
    this.intervalValue = intervalValue;
    this.toolbar = toolbar;
    this.txtAddRule = txtAddRule;
    this.unknownContactSwitch = unknownContactSwitch;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewDndRuleBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attach: the root has no parent-derived layout params and is left for
    // the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewDndRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. attachToRoot is false, and any attaching happens
    // below through addView.
    View root = inflater.inflate(R.layout.new_dnd_rule, parent, false);
    // When true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewDndRuleBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first missing one breaks out and is reported by ID.
    int id;
    // A break leaves id set to the lookup that failed, and control falls through to the throw. For
    // example, if days_selector and toolbar are both missing, the block stops at days_selector and
    // only that ID is reported.
    missingId: {
      id = R.id.add_dnd_interval_container;
      RelativeLayout addDndIntervalContainer = ViewBindings.findChildViewById(rootView, id);
      if (addDndIntervalContainer == null) {
        break missingId;
      }

      id = R.id.add_new_number_button;
      TextView addNewNumberButton = ViewBindings.findChildViewById(rootView, id);
      if (addNewNumberButton == null) {
        break missingId;
      }

      id = R.id.contacts_listview;
      RecyclerView contactsListview = ViewBindings.findChildViewById(rootView, id);
      if (contactsListview == null) {
        break missingId;
      }

      id = R.id.days_selector;
      DaysSelectorLayout daysSelector = ViewBindings.findChildViewById(rootView, id);
      if (daysSelector == null) {
        break missingId;
      }

      id = R.id.delete_items;
      AppCompatImageView deleteItems = ViewBindings.findChildViewById(rootView, id);
      if (deleteItems == null) {
        break missingId;
      }

      id = R.id.dnd_rule_enabled_switch;
      SwitchCompat dndRuleEnabledSwitch = ViewBindings.findChildViewById(rootView, id);
      if (dndRuleEnabledSwitch == null) {
        break missingId;
      }

      id = R.id.edittext_comment;
      EditText edittextComment = ViewBindings.findChildViewById(rootView, id);
      if (edittextComment == null) {
        break missingId;
      }

      id = R.id.interval_value;
      TextView intervalValue = ViewBindings.findChildViewById(rootView, id);
      if (intervalValue == null) {
        break missingId;
      }

      // The search covers only this root's descendants, so a view with the same toolbar ID
      // elsewhere in the window is never matched.
      id = R.id.toolbar;
      DorvezoToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_add_rule;
      TextView txtAddRule = ViewBindings.findChildViewById(rootView, id);
      if (txtAddRule == null) {
        break missingId;
      }

      id = R.id.unknown_contact_switch;
      SwitchCompat unknownContactSwitch = ViewBindings.findChildViewById(rootView, id);
      if (unknownContactSwitch == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, otherwise this cast throws ClassCastException after
      // all the child lookups have succeeded.
      return new NewDndRuleBinding((CoordinatorLayout) rootView, addDndIntervalContainer,
          addNewNumberButton, contactsListview, daysSelector, deleteItems, dndRuleEnabledSwitch,
          edittextComment, intervalValue, toolbar, txtAddRule, unknownContactSwitch);
    }
    // Converts the failing ID into its "package:type/entry" resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
