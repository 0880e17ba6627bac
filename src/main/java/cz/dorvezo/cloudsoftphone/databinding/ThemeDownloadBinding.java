/*
 * Binds the theme_download layout, whose only view is a LinearProgressIndicator that serves as
 * both the root and the status field. inflate creates the view and bind casts it, with no child
 * lookups.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import cz.dorvezo.cloudsoftphone.R;

public final class ThemeDownloadBinding implements ViewBinding {
  @NonNull
  private final LinearProgressIndicator rootView;

  @NonNull
  public final LinearProgressIndicator status;

  private ThemeDownloadBinding(@NonNull LinearProgressIndicator rootView,
      @NonNull LinearProgressIndicator status) {
    this.rootView = rootView;
    this.status = status;
  }

  @Override
  @NonNull
  public LinearProgressIndicator getRoot() {
    return rootView;
  }

  @NonNull
  public static ThemeDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThemeDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.theme_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemeDownloadBinding bind(@NonNull View rootView) {
    // Casting null succeeds, so without this check a null root would be stored in both fields
    // without any error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // status is the same object as the root. A root that is not a LinearProgressIndicator throws
    // ClassCastException here.
    LinearProgressIndicator status = (LinearProgressIndicator) rootView;

    return new ThemeDownloadBinding((LinearProgressIndicator) rootView, status);
  }
}
