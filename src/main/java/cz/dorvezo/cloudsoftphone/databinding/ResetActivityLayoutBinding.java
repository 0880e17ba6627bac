/*
 * Gives typed access to the views of the reset_activity_layout layout, whose root is a
 * ConstraintLayout. The inflate methods build the view tree and hand it to bind, which looks up
 * each required child by resource id, wraps the toolbar child in its own ToolbarBinding and stores
 * every reference in one instance. Callers then read the public fields instead of searching the
 * tree again. getRoot returns the root view for setContentView or for adding to a parent.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.gui.databinding.ToolbarBinding;

public final class ResetActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView activityResetAppIcon;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final Button resetActivityCancelButton;

  @NonNull
  public final Button resetActivityLogOutButton;

  @NonNull
  public final TextView resetActivityMessageLbl;

  @NonNull
  public final Button resetActivityResetButton;

  @NonNull
  public final ProgressBar resetActivitySpinner;

  @NonNull
  public final TextView resetActivityTitleLbl;

  @NonNull
  public final ImageView resetActivityWarningIcon;

  /**
   * A nested binding for the toolbar child rather than a view; its own getRoot returns the toolbar
   * view.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Private, so instances come only from bind, which has already checked that every view was
   * found.
   */
  private ResetActivityLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView activityResetAppIcon, @NonNull FrameLayout frameLayout,
      @NonNull LinearLayout linearLayout, @NonNull Button resetActivityCancelButton,
      @NonNull Button resetActivityLogOutButton, @NonNull TextView resetActivityMessageLbl,
      @NonNull Button resetActivityResetButton, @NonNull ProgressBar resetActivitySpinner,
      @NonNull TextView resetActivityTitleLbl, @NonNull ImageView resetActivityWarningIcon,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.activityResetAppIcon = activityResetAppIcon;
    this.frameLayout = frameLayout;
    this.linearLayout = linearLayout;
    this.resetActivityCancelButton = resetActivityCancelButton;
    this.resetActivityLogOutButton = resetActivityLogOutButton;
    this.resetActivityMessageLbl = resetActivityMessageLbl;
    this.resetActivityResetButton = resetActivityResetButton;
    this.resetActivitySpinner = resetActivitySpinner;
    this.resetActivityTitleLbl = resetActivityTitleLbl;
    this.resetActivityWarningIcon = resetActivityWarningIcon;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResetActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not resolved against any
    // parent and the caller must attach the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResetActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent. The parent is still passed so that layout params are built for it, and the view
    // is added below when asked.
    View root = inflater.inflate(R.layout.reset_activity_layout, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResetActivityLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the view that was not
    // found. Success returns from inside the block, which means the code after it runs only on
    // failure.
    missingId: {
      id = R.id.activity_reset_app_icon;
      // findChildViewById searches the descendants of rootView. For example, if
      // reset_activity_spinner is absent, id holds R.id.reset_activity_spinner at the break and
      // the exception names that view.
      ShapeableImageView activityResetAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (activityResetAppIcon == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.reset_activity_cancel_button;
      Button resetActivityCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (resetActivityCancelButton == null) {
        break missingId;
      }

      id = R.id.reset_activity_log_out_button;
      Button resetActivityLogOutButton = ViewBindings.findChildViewById(rootView, id);
      if (resetActivityLogOutButton == null) {
        break missingId;
      }

      id = R.id.reset_activity_message_lbl;
      TextView resetActivityMessageLbl = ViewBindings.findChildViewById(rootView, id);
      if (resetActivityMessageLbl == null) {
        break missingId;
      }

      id = R.id.reset_activity_reset_button;
      Button resetActivityResetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetActivityResetButton == null) {
        break missingId;
      }

      id = R.id.reset_activity_spinner;
      ProgressBar resetActivitySpinner = ViewBindings.findChildViewById(rootView, id);
      if (resetActivitySpinner == null) {
        break missingId;
      }

      id = R.id.reset_activity_title_lbl;
      TextView resetActivityTitleLbl = ViewBindings.findChildViewById(rootView, id);
      if (resetActivityTitleLbl == null) {
        break missingId;
      }

      id = R.id.reset_activity_warning_icon;
      ImageView resetActivityWarningIcon = ViewBindings.findChildViewById(rootView, id);
      if (resetActivityWarningIcon == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is found as a plain View because it is the root of a separate layout.
      // ToolbarBinding.bind then resolves that layout's own children.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast assumes the root is a ConstraintLayout; any other root type throws
      // ClassCastException even when all children are found.
      return new ResetActivityLayoutBinding((ConstraintLayout) rootView, activityResetAppIcon,
          frameLayout, linearLayout, resetActivityCancelButton, resetActivityLogOutButton,
          resetActivityMessageLbl, resetActivityResetButton, resetActivitySpinner,
          resetActivityTitleLbl, resetActivityWarningIcon, binding_toolbar);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
