/*
 * Binds the chime_select_room_item layout, a LinearLayout row with a main and a secondary text
 * view, to typed fields. Both inflate overloads inflate the row and hand its root to bind. bind
 * finds both children by id and returns a binding holding them, or throws an exception naming the
 * first missing id.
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
public final class ChimeSelectRoomItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView mainTextView;

  @NonNull
  public final TextView secondaryTextView;

  private ChimeSelectRoomItemBinding(@NonNull LinearLayout rootView, @NonNull TextView mainTextView, @NonNull TextView secondaryTextView) {
    this.rootView = rootView;
    this.mainTextView = mainTextView;
    this.secondaryTextView = secondaryTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeSelectRoomItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeSelectRoomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the root is added to it below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.chime_select_room_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeSelectRoomItemBinding bind(@NonNull View rootView) {
    int id;
    // The main text is looked up first, so when both children are missing the message names
    // main_text_view.
    missingId: {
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

      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new ChimeSelectRoomItemBinding((LinearLayout) rootView, mainTextView, secondaryTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
