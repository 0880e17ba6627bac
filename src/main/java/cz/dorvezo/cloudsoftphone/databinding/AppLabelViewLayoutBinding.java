/*
 * Holds direct references to a label's container and its text view. inflate adds the layout's
 * views straight into the given parent and then binds that parent, so getRoot returns the parent
 * itself. bind can also be called on a view that already contains both views.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;

/**
 * Use the static factory methods to create instances of this
 * class.
 */
@SuppressWarnings("CanBeFinal")
public final class AppLabelViewLayoutBinding implements ViewBinding {
  /**
   * The view bind was given; after inflate it is the caller's parent, not a view of this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout labelLayout;

  @NonNull
  public final TextView labelText;

  private AppLabelViewLayoutBinding(@NonNull View rootView, @NonNull LinearLayout labelLayout, @NonNull TextView labelText) {
    this.rootView = rootView;
    this.labelLayout = labelLayout;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated straight into parent, so its views always become parent's children.
   */
  @NonNull
  public static AppLabelViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The annotation does not stop a Java caller from passing null, so this fails early with the
    // parameter's name instead of inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent this overload attaches the inflated views to it, which is why bind
    // then searches the parent.
    inflater.inflate(R.layout.app_label_view_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static AppLabelViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so leaving the block early leaves id set to the
    // first view not found, and its resource name goes into the exception message.
    missingId: {
      id = R.id.label_layout;
      LinearLayout labelLayout = ViewBindings.findChildViewById(rootView, id);
      if (labelLayout == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      return new AppLabelViewLayoutBinding(rootView, labelLayout, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
