/*
 * Holds direct references to the icon container and icon image of a default tile. inflate puts the
 * layout's views straight into the given parent and binds the parent, so getRoot returns that
 * parent, not a view of this layout. bind finds the container, then the image, and throws naming
 * the first one absent.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
public final class ChimeDefaultTileBinding implements ViewBinding {
  /**
   * After inflate this is the caller's parent; after a direct bind call, whatever view was passed.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final RelativeLayout tileIconLayout;

  @NonNull
  public final ImageView tileIconView;

  private ChimeDefaultTileBinding(@NonNull View rootView, @NonNull RelativeLayout tileIconLayout, @NonNull ImageView tileIconView) {
    this.rootView = rootView;
    this.tileIconLayout = tileIconLayout;
    this.tileIconView = tileIconView;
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
  public static ChimeDefaultTileBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The annotation does not keep a Java caller from passing null, so this throws with the
    // parameter's name before the inflater runs.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This overload attaches to the non-null parent, which is why the parent is the view searched
    // next.
    inflater.inflate(R.layout.chime_default_tile, parent);
    return bind(parent);
  }

  @NonNull
  public static ChimeDefaultTileBinding bind(@NonNull View rootView) {
    int id;
    // id holds the id being looked up, so the exception reports the first missing view.
    missingId: {
      id = R.id.tile_icon_layout;
      RelativeLayout tileIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (tileIconLayout == null) {
        break missingId;
      }

      id = R.id.tile_icon_view;
      ImageView tileIconView = ViewBindings.findChildViewById(rootView, id);
      if (tileIconView == null) {
        break missingId;
      }

      return new ChimeDefaultTileBinding(rootView, tileIconLayout, tileIconView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
