/*
 * Inflates or binds chime_schedule_conflicts_dialog, exposing a LinearLayout root, four TextViews
 * and the Buttons cancel_button, review_button and confirm_button. Inflation goes through bind,
 * which checks the seven IDs in the order the fields are declared. The binding is built only when
 * none of them is missing.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * Binds chime_schedule_conflicts_dialog: the overlapping and the back-to-back events and the three actions.
 */
public final class ChimeScheduleConflictsDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView conflictsTitle;

  /**
   * A TextView rather than a list widget, so its whole content has to be supplied as text.
   */
  @NonNull
  public final TextView conflictsList;

  @NonNull
  public final TextView closeTogetherTitle;

  @NonNull
  public final TextView closeTogetherList;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button reviewButton;

  @NonNull
  public final Button confirmButton;

  /**
   * Private; reached only from bind, after all seven lookups returned non-null.
   */
  private ChimeScheduleConflictsDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView conflictsTitle, @NonNull TextView conflictsList, @NonNull TextView closeTogetherTitle, @NonNull TextView closeTogetherList, @NonNull Button cancelButton, @NonNull Button reviewButton, @NonNull Button confirmButton) {
    this.rootView = rootView;
    this.conflictsTitle = conflictsTitle;
    this.conflictsList = conflictsList;
    this.closeTogetherTitle = closeTogetherTitle;
    this.closeTogetherList = closeTogetherList;
    this.cancelButton = cancelButton;
    this.reviewButton = reviewButton;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeScheduleConflictsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a container the root gets no LayoutParams, so its layout_ attributes have no effect
    // until it is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeScheduleConflictsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false; otherwise the addView call below
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.chime_schedule_conflicts_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeScheduleConflictsDialogBinding bind(@NonNull View rootView) {
    // The first required child that is missing breaks out and is reported by its ID.
    int id;
    // id always names the lookup in progress. For example, if review_button and confirm_button are
    // both absent, the break happens at review_button, the sixth check, and confirm_button is
    // never looked up.
    missingId: {
      id = R.id.conflicts_title;
      TextView conflictsTitle = ViewBindings.findChildViewById(rootView, id);
      if (conflictsTitle == null) {
        break missingId;
      }

      id = R.id.conflicts_list;
      TextView conflictsList = ViewBindings.findChildViewById(rootView, id);
      if (conflictsList == null) {
        break missingId;
      }

      id = R.id.close_together_title;
      TextView closeTogetherTitle = ViewBindings.findChildViewById(rootView, id);
      if (closeTogetherTitle == null) {
        break missingId;
      }

      id = R.id.close_together_list;
      TextView closeTogetherList = ViewBindings.findChildViewById(rootView, id);
      if (closeTogetherList == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.review_button;
      Button reviewButton = ViewBindings.findChildViewById(rootView, id);
      if (reviewButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      // The result type comes from this assignment, so a confirm_button view that is not a Button
      // throws ClassCastException instead of being reported as missing.
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      return new ChimeScheduleConflictsDialogBinding((LinearLayout) rootView, conflictsTitle, conflictsList, closeTogetherTitle, closeTogetherList, cancelButton, reviewButton, confirmButton);
    }
    // getResourceName yields the package:type/entry form of the failing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
