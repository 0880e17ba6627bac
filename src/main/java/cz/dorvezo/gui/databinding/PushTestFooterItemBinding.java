/*
 * Wraps the push test footer layout, which has no child views that need binding, so binding only
 * checks the root and casts it.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import cz.dorvezo.gui.R;

/**
 * Binding for R.layout.push_test_footer_item.
 */
public final class PushTestFooterItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private PushTestFooterItemBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PushTestFooterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushTestFooterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.push_test_footer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushTestFooterItemBinding bind(@NonNull View rootView) {
    // This explicit check is the only validation bind does.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a FrameLayout throws ClassCastException.
    return new PushTestFooterItemBinding((FrameLayout) rootView);
  }
}
