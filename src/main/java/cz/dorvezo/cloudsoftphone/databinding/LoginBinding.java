/*
 * Holds typed references to the views of the login layout so callers need no repeated id lookups.
 * Either inflate overload builds the layout and passes its root to bind. A caller may also pass an
 * already inflated root to bind directly. bind finds each child by id and stops at the first
 * required one that is absent. It wraps three included sub-layouts in their own binding types and
 * hands everything to the private constructor, so one instance describes one view tree for its
 * whole life.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.chime.widget.AppLabelView;
import cz.dorvezo.widget.ProgressButton;

/**
 * Implements ViewBinding so code that only knows the interface can still reach the root through
 * getRoot.
 */
public final class LoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText cloudId;

  @NonNull
  public final CloudLinksBinding cloudLinks;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final AppLabelView loginBuildTypeLabel;

  /**
   * May be null, because bind looks this view up without checking the result, so a tree that lacks
   * it still binds.
   */
  @Nullable
  public final LinearLayout loginContent;

  @NonNull
  public final AppLabelView loginDebugLabel;

  /**
   * Nullable for the same reason as loginContent; the same holds for loginRightPanel and
   * loginScanContainer.
   */
  @Nullable
  public final LinearLayout loginLeftPanel;

  @Nullable
  public final LinearLayout loginRightPanel;

  @Nullable
  public final FrameLayout loginScanContainer;

  /**
   * Binding of the included view found under the logo id, built the same way as cloudLinks.
   */
  @NonNull
  public final LoginLogoBinding logo;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final ImageView scanImage;

  @NonNull
  public final LinearLayout scanLayout;

  @NonNull
  public final TextView scanText;

  @NonNull
  public final LinearLayout separator;

  @NonNull
  public final TextView separatorText;

  /**
   * Wraps the view found under the status id; both registration screens bind an included view of
   * the same type under the same id.
   */
  @NonNull
  public final ThemeDownloadBinding status;

  @NonNull
  public final ProgressButton submitContainer;

  /**
   * Private so instances come only from bind, which has already null-checked every argument marked
   * NonNull; the four nullable ones are passed through exactly as found.
   */
  private LoginBinding(@NonNull ConstraintLayout rootView, @NonNull TextInputEditText cloudId,
      @NonNull CloudLinksBinding cloudLinks, @NonNull LinearLayout inputLayout,
      @NonNull AppLabelView loginBuildTypeLabel, @Nullable LinearLayout loginContent,
      @NonNull AppLabelView loginDebugLabel, @Nullable LinearLayout loginLeftPanel,
      @Nullable LinearLayout loginRightPanel, @Nullable FrameLayout loginScanContainer,
      @NonNull LoginLogoBinding logo, @NonNull TextInputEditText password,
      @NonNull TextInputLayout passwordLayout, @NonNull ImageView scanImage,
      @NonNull LinearLayout scanLayout, @NonNull TextView scanText,
      @NonNull LinearLayout separator, @NonNull TextView separatorText,
      @NonNull ThemeDownloadBinding status, @NonNull ProgressButton submitContainer) {
    this.rootView = rootView;
    this.cloudId = cloudId;
    this.cloudLinks = cloudLinks;
    this.inputLayout = inputLayout;
    this.loginBuildTypeLabel = loginBuildTypeLabel;
    this.loginContent = loginContent;
    this.loginDebugLabel = loginDebugLabel;
    this.loginLeftPanel = loginLeftPanel;
    this.loginRightPanel = loginRightPanel;
    this.loginScanContainer = loginScanContainer;
    this.logo = logo;
    this.password = password;
    this.passwordLayout = passwordLayout;
    this.scanImage = scanImage;
    this.scanLayout = scanLayout;
    this.scanText = scanText;
    this.separator = separator;
    this.separatorText = separatorText;
    this.status = status;
    this.submitContainer = submitContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the returned root is
    // detached and the caller must place it in a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attaching off even when attachToParent is true, then adds the root by hand
    // below. An attaching inflate would return the parent instead of the layout's own top view,
    // and bind needs that top view.
    View root = inflater.inflate(R.layout.login, parent, false);
    // A true flag with a null parent fails with a NullPointerException at addView, since nothing
    // checks parent first.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each required lookup sets id before searching, so on break the variable still holds the id
    // that failed. Reordering the lookups changes which view is reported when several are absent.
    missingId: {
      id = R.id.cloud_id;
      TextInputEditText cloudId = ViewBindings.findChildViewById(rootView, id);
      if (cloudId == null) {
        break missingId;
      }

      id = R.id.cloud_links;
      View cloudLinks = ViewBindings.findChildViewById(rootView, id);
      if (cloudLinks == null) {
        break missingId;
      }
      // Bound right after its null check and before any later lookup, so anything thrown by
      // CloudLinksBinding.bind passes out of this method ahead of a missing input_layout.
      CloudLinksBinding binding_cloudLinks = CloudLinksBinding.bind(cloudLinks);

      id = R.id.input_layout;
      LinearLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.login_build_type_label;
      AppLabelView loginBuildTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginBuildTypeLabel == null) {
        break missingId;
      }

      // Optional views pass their id directly and leave id untouched, so they can never be the one
      // named in the error.
      LinearLayout loginContent = ViewBindings.findChildViewById(rootView, R.id.login_content);

      id = R.id.login_debug_label;
      AppLabelView loginDebugLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginDebugLabel == null) {
        break missingId;
      }

      LinearLayout loginLeftPanel = ViewBindings.findChildViewById(rootView, R.id.login_left_panel);

      LinearLayout loginRightPanel = ViewBindings.findChildViewById(rootView, R.id.login_right_panel);

      FrameLayout loginScanContainer = ViewBindings.findChildViewById(rootView, R.id.login_scan_container);

      id = R.id.logo;
      View logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }
      LoginLogoBinding binding_logo = LoginLogoBinding.bind(logo);

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_layout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.scan_image;
      ImageView scanImage = ViewBindings.findChildViewById(rootView, id);
      if (scanImage == null) {
        break missingId;
      }

      id = R.id.scan_layout;
      LinearLayout scanLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanLayout == null) {
        break missingId;
      }

      id = R.id.scan_text;
      TextView scanText = ViewBindings.findChildViewById(rootView, id);
      if (scanText == null) {
        break missingId;
      }

      id = R.id.separator;
      LinearLayout separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.separator_text;
      TextView separatorText = ViewBindings.findChildViewById(rootView, id);
      if (separatorText == null) {
        break missingId;
      }

      id = R.id.status;
      View status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }
      ThemeDownloadBinding binding_status = ThemeDownloadBinding.bind(status);

      id = R.id.submit_container;
      ProgressButton submitContainer = ViewBindings.findChildViewById(rootView, id);
      if (submitContainer == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other root type throws
      // ClassCastException here, after all lookups have already succeeded.
      return new LoginBinding((ConstraintLayout) rootView, cloudId, binding_cloudLinks, inputLayout,
          loginBuildTypeLabel, loginContent, loginDebugLabel, loginLeftPanel, loginRightPanel,
          loginScanContainer, binding_logo, password, passwordLayout, scanImage, scanLayout,
          scanText, separator, separatorText, binding_status, submitContainer);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name, so if scan_text were the only absent view the message would name scan_text rather than
    // a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException, so callers that catch that type also catch a missing
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
