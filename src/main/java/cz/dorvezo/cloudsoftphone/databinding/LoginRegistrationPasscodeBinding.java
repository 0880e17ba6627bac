/*
 * Gives typed access to the views of the registration passcode screen, whose root is a
 * RelativeLayout. The inflate methods build the layout and delegate to bind. bind checks each
 * required id in turn, wraps the status include in ThemeDownloadBinding and constructs the
 * instance. The first absent view aborts binding with a NullPointerException naming it, and unlike
 * the login screen every field here is required.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.chime.widget.AppLabelView;
import cz.dorvezo.widget.ProgressButton;

public final class LoginRegistrationPasscodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppLabelView loginBuildTypeLabel;

  @NonNull
  public final AppLabelView loginDebugLabel;

  @NonNull
  public final TextInputEditText passcode;

  /**
   * A plain Button, while submission goes through the ProgressButton held in submitContainer.
   */
  @NonNull
  public final Button retry;

  @NonNull
  public final ThemeDownloadBinding status;

  @NonNull
  public final ProgressButton submitContainer;

  /**
   * Private and called only from bind, after every argument has passed its null check.
   */
  private LoginRegistrationPasscodeBinding(@NonNull RelativeLayout rootView,
      @NonNull AppLabelView loginBuildTypeLabel, @NonNull AppLabelView loginDebugLabel,
      @NonNull TextInputEditText passcode, @NonNull Button retry, @NonNull ThemeDownloadBinding status,
      @NonNull ProgressButton submitContainer) {
    this.rootView = rootView;
    this.loginBuildTypeLabel = loginBuildTypeLabel;
    this.loginDebugLabel = loginDebugLabel;
    this.passcode = passcode;
    this.retry = retry;
    this.status = status;
    this.submitContainer = submitContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginRegistrationPasscodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginRegistrationPasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so root stays the layout's top view rather than the parent
    // an attaching inflate would return.
    View root = inflater.inflate(R.layout.login_registration_passcode, parent, false);
    // A true flag needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginRegistrationPasscodeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in field order. With both passcode and retry absent, the error names passcode
    // because it is checked first.
    missingId: {
      id = R.id.login_build_type_label;
      AppLabelView loginBuildTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginBuildTypeLabel == null) {
        break missingId;
      }

      id = R.id.login_debug_label;
      AppLabelView loginDebugLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginDebugLabel == null) {
        break missingId;
      }

      id = R.id.passcode;
      TextInputEditText passcode = ViewBindings.findChildViewById(rootView, id);
      if (passcode == null) {
        break missingId;
      }

      id = R.id.retry;
      Button retry = ViewBindings.findChildViewById(rootView, id);
      if (retry == null) {
        break missingId;
      }

      id = R.id.status;
      View status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }
      // Bound before submit_container is looked up, so anything thrown by
      // ThemeDownloadBinding.bind takes precedence over a missing submit_container.
      ThemeDownloadBinding binding_status = ThemeDownloadBinding.bind(status);

      id = R.id.submit_container;
      ProgressButton submitContainer = ViewBindings.findChildViewById(rootView, id);
      if (submitContainer == null) {
        break missingId;
      }

      // Casting to RelativeLayout throws ClassCastException if the root is of another type.
      return new LoginRegistrationPasscodeBinding((RelativeLayout) rootView, loginBuildTypeLabel,
          loginDebugLabel, passcode, retry, binding_status, submitContainer);
    }
    // id still holds the value set just before the failed lookup, so the message names exactly
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
