/*
 * Binds the two required text views of a small LinearLayout-rooted layout. Both inflate overloads
 * pass the inflated root to bind. bind finds both views by id and either returns the binding or
 * throws naming the first missing id.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class DndAutoViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView txtAuto;

  @NonNull
  public final AppCompatTextView txtDnd;

  private DndAutoViewBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView txtAuto,
      @NonNull AppCompatTextView txtDnd) {
    this.rootView = rootView;
    this.txtAuto = txtAuto;
    this.txtDnd = txtDnd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DndAutoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the inflated root detached; attaching is up to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DndAutoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching, while a given parent lends layout params.
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dnd_auto_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DndAutoViewBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.txt_auto;
      AppCompatTextView txtAuto = ViewBindings.findChildViewById(rootView, id);
      if (txtAuto == null) {
        break missingId;
      }

      id = R.id.txt_dnd;
      AppCompatTextView txtDnd = ViewBindings.findChildViewById(rootView, id);
      if (txtDnd == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. The root must be a LinearLayout or the cast
      // throws.
      return new DndAutoViewBinding((LinearLayout) rootView, txtAuto, txtDnd);
    }
    // With both views absent, txt_auto is reported, since it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
