/*
 * Wraps address_bubble, a LinearLayout root with a clear icon, name and number text views and a
 * photo image. inflate builds the layout and hands the root to bind, which finds each child under
 * the root and stores them in final fields. A missing child aborts bind with an exception that
 * names it.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class AddressBubbleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView numberView;

  @NonNull
  public final ImageView photoView;

  /**
   * Private, so instances come only from bind, which has already checked every view against null.
   */
  private AddressBubbleBinding(@NonNull LinearLayout rootView, @NonNull ImageView clearIcon,
      @NonNull TextView nameView, @NonNull TextView numberView, @NonNull ImageView photoView) {
    this.rootView = rootView;
    this.clearIcon = clearIcon;
    this.nameView = nameView;
    this.numberView = numberView;
    this.photoView = photoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddressBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that bind receives it rather than parent. addView
    // attaches it afterwards if requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.address_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressBubbleBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.clear_icon;
      ImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.number_view;
      TextView numberView = ViewBindings.findChildViewById(rootView, id);
      if (numberView == null) {
        break missingId;
      }

      id = R.id.photo_view;
      ImageView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      // clearIcon and photoView are both ImageView, and nameView and numberView are both TextView,
      // so swapping either pair here would still compile. The order must follow the constructor's
      // parameters.
      return new AddressBubbleBinding((LinearLayout) rootView, clearIcon, nameView, numberView,
          photoView);
    }
    // The ID named is the first one missing in the order clear_icon, name_view, number_view,
    // photo_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
