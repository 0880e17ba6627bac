package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cz.dorvezo.cloudsoftphone.R;

/**
 * Binding for login_logo, included into login as "logo". The layout has no child looked up by
 * id, so the binding holds only its root.
 */
public final class LoginLogoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LoginLogoBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginLogoBinding bind(@NonNull View rootView) {
    // No child lookup can fail first, so a null root is rejected explicitly. A root that is not a
    // LinearLayout throws ClassCastException on the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LoginLogoBinding((LinearLayout) rootView);
  }
}
