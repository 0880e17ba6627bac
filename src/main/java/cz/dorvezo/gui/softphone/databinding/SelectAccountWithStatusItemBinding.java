/*
 * Gives typed field access to the views of the select_account_with_status_item layout, whose top
 * view must be a FrameLayout. The inflate overloads build that layout and then call bind, or a
 * caller passes an existing root to bind. bind resolves thirteen descendants by ID in a fixed
 * order, stops at the first one that is absent, and otherwise builds an immutable holder through
 * the private constructor. Two of the types it expects come from outside the platform: the
 * project's DndAutoView and ConstraintLayout's Guideline.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.DndAutoView;

public final class SelectAccountWithStatusItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout accountInfoContainer;

  @NonNull
  public final ConstraintLayout accountOval;

  /**
   * This is the project's own DndAutoView, so the view with ID dnd_auto_view in the layout must be
   * that class or a subclass, or bind throws ClassCastException at the typed assignment.
   */
  @NonNull
  public final DndAutoView dndAutoView;

  @NonNull
  public final FrameLayout dndSwipeBackground;

  @NonNull
  public final ImageView dndSwipeEndIcon;

  @NonNull
  public final ImageView dndSwipeStartIcon;

  /**
   * A Guideline is a View, so it is found by ID like the other children and must be present for
   * bind to succeed.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final LinearLayout rightInfo;

  @NonNull
  public final TextView stateLine1;

  @NonNull
  public final TextView stateLine2;

  /**
   * The field is looked up by R.id.tvSelectAccountView exactly as written, so the layout ID must
   * keep that spelling.
   */
  @NonNull
  public final AppCompatTextView tvSelectAccountView;

  @NonNull
  public final TextView voicemail;

  /**
   * Only bind calls this, after confirming that none of the thirteen views is null. The fields
   * never change after this point.
   */
  private SelectAccountWithStatusItemBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout accountInfoContainer, @NonNull ConstraintLayout accountOval,
      @NonNull DndAutoView dndAutoView, @NonNull FrameLayout dndSwipeBackground,
      @NonNull ImageView dndSwipeEndIcon, @NonNull ImageView dndSwipeStartIcon,
      @NonNull Guideline guideline, @NonNull ConstraintLayout mainView,
      @NonNull LinearLayout rightInfo, @NonNull TextView stateLine1, @NonNull TextView stateLine2,
      @NonNull AppCompatTextView tvSelectAccountView, @NonNull TextView voicemail) {
    this.rootView = rootView;
    this.accountInfoContainer = accountInfoContainer;
    this.accountOval = accountOval;
    this.dndAutoView = dndAutoView;
    this.dndSwipeBackground = dndSwipeBackground;
    this.dndSwipeEndIcon = dndSwipeEndIcon;
    this.dndSwipeStartIcon = dndSwipeStartIcon;
    this.guideline = guideline;
    this.mainView = mainView;
    this.rightInfo = rightInfo;
    this.stateLine1 = stateLine1;
    this.stateLine2 = stateLine2;
    this.tvSelectAccountView = tvSelectAccountView;
    this.voicemail = voicemail;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root's layout_ attributes are dropped, so a caller that adds the view
   * somewhere later must set its layout params.
   */
  @NonNull
  public static SelectAccountWithStatusItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectAccountWithStatusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. The view is attached by the explicit addView below,
    // so inflate returns the item root and not parent.
    View root = inflater.inflate(R.layout.select_account_with_status_item, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectAccountWithStatusItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // The order of the checks decides which ID is reported. If dnd_swipe_end_icon and voicemail
    // are both absent, only dnd_swipe_end_icon is named, because the break happens at the first
    // failure.
    missingId: {
      id = R.id.account_info_container;
      ConstraintLayout accountInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoContainer == null) {
        break missingId;
      }

      id = R.id.account_oval;
      ConstraintLayout accountOval = ViewBindings.findChildViewById(rootView, id);
      if (accountOval == null) {
        break missingId;
      }

      id = R.id.dnd_auto_view;
      DndAutoView dndAutoView = ViewBindings.findChildViewById(rootView, id);
      if (dndAutoView == null) {
        break missingId;
      }

      id = R.id.dnd_swipe_background;
      FrameLayout dndSwipeBackground = ViewBindings.findChildViewById(rootView, id);
      if (dndSwipeBackground == null) {
        break missingId;
      }

      id = R.id.dnd_swipe_end_icon;
      ImageView dndSwipeEndIcon = ViewBindings.findChildViewById(rootView, id);
      if (dndSwipeEndIcon == null) {
        break missingId;
      }

      id = R.id.dnd_swipe_start_icon;
      ImageView dndSwipeStartIcon = ViewBindings.findChildViewById(rootView, id);
      if (dndSwipeStartIcon == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.main_view;
      ConstraintLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.right_info;
      LinearLayout rightInfo = ViewBindings.findChildViewById(rootView, id);
      if (rightInfo == null) {
        break missingId;
      }

      id = R.id.state_line_1;
      TextView stateLine1 = ViewBindings.findChildViewById(rootView, id);
      if (stateLine1 == null) {
        break missingId;
      }

      id = R.id.state_line_2;
      TextView stateLine2 = ViewBindings.findChildViewById(rootView, id);
      if (stateLine2 == null) {
        break missingId;
      }

      id = R.id.tvSelectAccountView;
      AppCompatTextView tvSelectAccountView = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAccountView == null) {
        break missingId;
      }

      id = R.id.voicemail;
      TextView voicemail = ViewBindings.findChildViewById(rootView, id);
      if (voicemail == null) {
        break missingId;
      }

      // The FrameLayout cast fails with ClassCastException if the layout's top view is some other
      // type, even when every child is present.
      return new SelectAccountWithStatusItemBinding((FrameLayout) rootView, accountInfoContainer,
          accountOval, dndAutoView, dndSwipeBackground, dndSwipeEndIcon, dndSwipeStartIcon,
          guideline, mainView, rightInfo, stateLine1, stateLine2, tvSelectAccountView, voicemail);
    }
    // id still holds the failing lookup's ID here. Its resource name makes the
    // NullPointerException message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
