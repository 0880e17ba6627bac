/*
 * Binds chime_info_view, merged into a parent the caller supplies, to an ImageView and two
 * TextViews. inflate adds the views under the parent and passes the parent to bind. bind finds the
 * icon, the main text and the secondary text by ID, in that order. The finished binding uses the
 * parent as its root.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
public final class ChimeInfoViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView mainTextView;

  @NonNull
  public final TextView secondaryTextView;

  private ChimeInfoViewBinding(@NonNull View rootView, @NonNull ImageView iconView, @NonNull TextView mainTextView, @NonNull TextView secondaryTextView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.mainTextView = mainTextView;
    this.secondaryTextView = secondaryTextView;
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
  public static ChimeInfoViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time, so this check stops a null parent with
    // a NullPointerException labelled "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.chime_info_view, parent);
    // Because parent is searched as the root, inflating twice into the same parent adds a second
    // set of views, and bind returns the first match it finds.
    return bind(parent);
  }

  @NonNull
  public static ChimeInfoViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // icon_view is checked first, so a layout missing every view reports icon_view.
      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.main_text_view;
      TextView mainTextView = ViewBindings.findChildViewById(rootView, id);
      if (mainTextView == null) {
        break missingId;
      }

      id = R.id.secondary_text_view;
      TextView secondaryTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondaryTextView == null) {
        break missingId;
      }

      // No cast is applied, so any View type is accepted as the root.
      return new ChimeInfoViewBinding(rootView, iconView, mainTextView, secondaryTextView);
    }
    // Example: if secondary_text_view alone is absent, the exception text ends with
    // package:id/secondary_text_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
