/*
 * Gives typed field access to the views of the select_account_fragment layout, so callers need no
 * repeated ID lookups or casts. A caller either uses inflate, which builds the layout and passes
 * its root to bind, or calls bind directly on a root that is already inflated. bind finds eleven
 * child views under that root by ID, checks that none is absent, and passes them with the root to
 * the private constructor. An instance holds only these final references and never changes after
 * it is built.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class SelectAccountFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button accountsManage;

  @NonNull
  public final ConstraintLayout actionButtonContainer;

  @NonNull
  public final RecyclerView customButtons;

  @NonNull
  public final RelativeLayout dndContainer;

  @NonNull
  public final TextView dndDesView;

  @NonNull
  public final LinearLayout dndInternal;

  @NonNull
  public final TextView dndLabel;

  /**
   * Because the type is SwitchCompat, the view with ID dnd_switch must be that class or a
   * subclass, or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SwitchCompat dndSwitch;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView someDisabled;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, which passes a found, non-null view for every
   * argument.
   */
  private SelectAccountFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button accountsManage, @NonNull ConstraintLayout actionButtonContainer,
      @NonNull RecyclerView customButtons, @NonNull RelativeLayout dndContainer,
      @NonNull TextView dndDesView, @NonNull LinearLayout dndInternal, @NonNull TextView dndLabel,
      @NonNull SwitchCompat dndSwitch, @NonNull RecyclerView listView,
      @NonNull TextView someDisabled, @NonNull TextView title) {
    this.rootView = rootView;
    this.accountsManage = accountsManage;
    this.actionButtonContainer = actionButtonContainer;
    this.customButtons = customButtons;
    this.dndContainer = dndContainer;
    this.dndDesView = dndDesView;
    this.dndInternal = dndInternal;
    this.dndLabel = dndLabel;
    this.dndSwitch = dndSwitch;
    this.listView = listView;
    this.someDisabled = someDisabled;
    this.title = title;
  }

  /**
   * Narrows the return type of ViewBinding.getRoot to ConstraintLayout, so callers can use layout
   * methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build the root's layout params from, so the
   * layout_ attributes on the root are dropped.
   */
  @NonNull
  public static SelectAccountFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectAccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the call returns the layout's own
    // root rather than parent; parent still supplies the layout params for that root.
    View root = inflater.inflate(R.layout.select_account_fragment, parent, false);
    // A true attachToParent needs a non-null parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectAccountFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // A break from this labeled block skips the return and falls through to the throw, with id
    // still holding the ID that was not found. For example, if accounts_manage is present but
    // action_button_container is absent, id ends as R.id.action_button_container.
    missingId: {
      id = R.id.accounts_manage;
      Button accountsManage = ViewBindings.findChildViewById(rootView, id);
      if (accountsManage == null) {
        break missingId;
      }

      id = R.id.action_button_container;
      ConstraintLayout actionButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonContainer == null) {
        break missingId;
      }

      id = R.id.custom_buttons;
      RecyclerView customButtons = ViewBindings.findChildViewById(rootView, id);
      if (customButtons == null) {
        break missingId;
      }

      id = R.id.dnd_container;
      RelativeLayout dndContainer = ViewBindings.findChildViewById(rootView, id);
      if (dndContainer == null) {
        break missingId;
      }

      id = R.id.dnd_des_view;
      TextView dndDesView = ViewBindings.findChildViewById(rootView, id);
      if (dndDesView == null) {
        break missingId;
      }

      id = R.id.dnd_internal;
      LinearLayout dndInternal = ViewBindings.findChildViewById(rootView, id);
      if (dndInternal == null) {
        break missingId;
      }

      id = R.id.dnd_label;
      TextView dndLabel = ViewBindings.findChildViewById(rootView, id);
      if (dndLabel == null) {
        break missingId;
      }

      id = R.id.dnd_switch;
      SwitchCompat dndSwitch = ViewBindings.findChildViewById(rootView, id);
      if (dndSwitch == null) {
        break missingId;
      }

      id = R.id.list_view;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.some_disabled;
      TextView someDisabled = ViewBindings.findChildViewById(rootView, id);
      if (someDisabled == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This is reached only after all eleven lookups succeed. The cast throws ClassCastException
      // if rootView is not a ConstraintLayout.
      return new SelectAccountFragmentBinding((ConstraintLayout) rootView, accountsManage,
          actionButtonContainer, customButtons, dndContainer, dndDesView, dndInternal, dndLabel,
          dndSwitch, listView, someDisabled, title);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
