/*
 * Binds a detail screen layout's two required children, an info list and the toolbar, under a
 * LinearLayout root. Both inflate overloads pass the inflated root to bind. bind either returns a
 * binding with both fields set or throws naming the missing id.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.toolbar.DorvezoToolbar;

public final class DetailActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView infoListview;

  @NonNull
  public final DorvezoToolbar toolbar;

  private DetailActivityBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView infoListview, @NonNull DorvezoToolbar toolbar) {
    this.rootView = rootView;
    this.infoListview = infoListview;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller attaches the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False defers attaching, while a non-null parent supplies layout params. A true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.detail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailActivityBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.info_listview;
      RecyclerView infoListview = ViewBindings.findChildViewById(rootView, id);
      if (infoListview == null) {
        break missingId;
      }

      id = R.id.toolbar;
      DorvezoToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type makes this cast throw.
      return new DetailActivityBinding((LinearLayout) rootView, infoListview, toolbar);
    }
    // If both lookups fail, only info_listview is named, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
