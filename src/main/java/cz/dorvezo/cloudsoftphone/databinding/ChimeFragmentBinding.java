/*
 * Inflates chime_fragment, a LinearLayout that holds two FrameLayouts and a BottomNavigationView,
 * and keeps typed references to them. Both inflate overloads lead to bind, which resolves the
 * three children by ID in a fixed order. bind throws if any of them is absent. getRoot returns the
 * LinearLayout itself.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import cz.dorvezo.cloudsoftphone.R;

/**
 * Use the static factory methods to create instances of this
 * class.
 */
@SuppressWarnings("CanBeFinal")
public final class ChimeFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * contentView and fragmentView are both FrameLayouts, so only their resource IDs tell them
   * apart; a swapped ID would still bind without error.
   */
  @NonNull
  public final FrameLayout contentView;

  @NonNull
  public final FrameLayout fragmentView;

  @NonNull
  public final BottomNavigationView navigationView;

  private ChimeFragmentBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout contentView, @NonNull FrameLayout fragmentView, @NonNull BottomNavigationView navigationView) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.fragmentView = fragmentView;
    this.navigationView = navigationView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is detached and gets no LayoutParams derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here. The root is attached only when attachToParent is
    // true, through addView, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.chime_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The lookups go content_view, fragment_view, navigation_view, and id is updated before each
    // one so the failure path reports the view that was actually missing.
    missingId: {
      id = R.id.content_view;
      FrameLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.fragment_view;
      FrameLayout fragmentView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentView == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      BottomNavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      // The LinearLayout cast limits bind to roots of that type, which matches the return type of
      // getRoot.
      return new ChimeFragmentBinding((LinearLayout) rootView, contentView, fragmentView, navigationView);
    }
    // Example: if only navigation_view is missing, the message ends with
    // package:id/navigation_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
