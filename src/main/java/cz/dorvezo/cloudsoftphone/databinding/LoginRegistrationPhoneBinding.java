/*
 * Binds the views of the phone-number registration screen under a ConstraintLayout root, using
 * custom input widgets for the country code and an included status view. inflate creates the tree
 * and calls bind. bind resolves each id in sequence, stops at the first absent required view and
 * reports its resource name; otherwise it builds a binding whose fields never change. The root
 * doubles as mainLayout, so that field and getRoot return the same object.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.chime.widget.AppLabelView;
import cz.dorvezo.forms.widget.FixedHintTextInputLayout;
import cz.dorvezo.forms.widget.WrapTextInput;

public final class LoginRegistrationPhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The country-code input and its layout use custom widget types, so the views under these ids
   * must be of those types.
   */
  @NonNull
  public final WrapTextInput countryCode;

  @NonNull
  public final FixedHintTextInputLayout countryCodeLayout;

  @NonNull
  public final LinearLayout countryLayout;

  @NonNull
  public final TextView countryTitle;

  @NonNull
  public final ImageView flag;

  @NonNull
  public final LinearLayout inputContainer;

  @NonNull
  public final LinearLayout linkContainer;

  @NonNull
  public final AppLabelView loginBuildTypeLabel;

  @NonNull
  public final AppLabelView loginDebugLabel;

  /**
   * Not found by id. bind assigns the root itself here, so mainLayout and getRoot() are the same
   * object for every instance.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final Button next;

  @NonNull
  public final TextInputEditText phone;

  @NonNull
  public final ThemeDownloadBinding status;

  /**
   * Private and fed only by bind, after each of the thirteen child arguments has passed its null
   * check.
   */
  private LoginRegistrationPhoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull WrapTextInput countryCode, @NonNull FixedHintTextInputLayout countryCodeLayout,
      @NonNull LinearLayout countryLayout, @NonNull TextView countryTitle, @NonNull ImageView flag,
      @NonNull LinearLayout inputContainer, @NonNull LinearLayout linkContainer,
      @NonNull AppLabelView loginBuildTypeLabel, @NonNull AppLabelView loginDebugLabel,
      @NonNull ConstraintLayout mainLayout, @NonNull Button next, @NonNull TextInputEditText phone,
      @NonNull ThemeDownloadBinding status) {
    this.rootView = rootView;
    this.countryCode = countryCode;
    this.countryCodeLayout = countryCodeLayout;
    this.countryLayout = countryLayout;
    this.countryTitle = countryTitle;
    this.flag = flag;
    this.inputContainer = inputContainer;
    this.linkContainer = linkContainer;
    this.loginBuildTypeLabel = loginBuildTypeLabel;
    this.loginDebugLabel = loginDebugLabel;
    this.mainLayout = mainLayout;
    this.next = next;
    this.phone = phone;
    this.status = status;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginRegistrationPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginRegistrationPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so root is the layout's own top view, which bind casts to
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.login_registration_phone, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginRegistrationPhoneBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checks run in field order. If flag and phone are both missing, flag is reported because it
    // comes earlier.
    missingId: {
      id = R.id.country_code;
      WrapTextInput countryCode = ViewBindings.findChildViewById(rootView, id);
      if (countryCode == null) {
        break missingId;
      }

      id = R.id.country_code_layout;
      FixedHintTextInputLayout countryCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (countryCodeLayout == null) {
        break missingId;
      }

      id = R.id.country_layout;
      LinearLayout countryLayout = ViewBindings.findChildViewById(rootView, id);
      if (countryLayout == null) {
        break missingId;
      }

      id = R.id.country_title;
      TextView countryTitle = ViewBindings.findChildViewById(rootView, id);
      if (countryTitle == null) {
        break missingId;
      }

      id = R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.input_container;
      LinearLayout inputContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputContainer == null) {
        break missingId;
      }

      id = R.id.link_container;
      LinearLayout linkContainer = ViewBindings.findChildViewById(rootView, id);
      if (linkContainer == null) {
        break missingId;
      }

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

      // This cast runs before next and phone are looked up, so a root of the wrong type fails with
      // ClassCastException even when those views are also missing.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.phone;
      TextInputEditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.status;
      View status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }
      // status is the last lookup, so its binding is built only after every other required view
      // has been found.
      ThemeDownloadBinding binding_status = ThemeDownloadBinding.bind(status);

      // The root is cast again for the first argument; it and mainLayout are the same object.
      return new LoginRegistrationPhoneBinding((ConstraintLayout) rootView, countryCode,
          countryCodeLayout, countryLayout, countryTitle, flag, inputContainer, linkContainer,
          loginBuildTypeLabel, loginDebugLabel, mainLayout, next, phone, binding_status);
    }
    // id still holds the value set just before the failed lookup, so the message names exactly
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
