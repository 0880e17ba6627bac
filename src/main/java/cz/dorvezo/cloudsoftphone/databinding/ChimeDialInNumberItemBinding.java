/*
 * Inflates the chime_dial_in_number_item layout and keeps typed references to its LinearLayout
 * root and its two TextViews. Both inflate overloads first build the view tree without attaching
 * it, add the root to a parent only on request, and then hand the root to bind. bind looks up each
 * child by ID and refuses to return a binding unless every view is found.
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
public final class ChimeDialInNumberItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final TextView phoneNumberView;

  private ChimeDialInNumberItemBinding(@NonNull LinearLayout rootView, @NonNull TextView descriptionView, @NonNull TextView phoneNumberView) {
    this.rootView = rootView;
    this.descriptionView = descriptionView;
    this.phoneNumberView = phoneNumberView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeDialInNumberItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout_ attributes on the root element are not turned into
    // LayoutParams, and the result stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeDialInNumberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build LayoutParams for that parent type without
    // attaching, so bind always gets the layout's own root. A true attachToParent with a null
    // parent reaches addView on null and throws NullPointerException.
    View root = inflater.inflate(R.layout.chime_dial_in_number_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeDialInNumberItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so breaking out leaves it holding the first ID that was not
    // found.
    missingId: {
      id = R.id.description_view;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.phone_number_view;
      TextView phoneNumberView = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberView == null) {
        break missingId;
      }

      // The cast means bind works only when rootView is a LinearLayout; any other view type throws
      // ClassCastException.
      return new ChimeDialInNumberItemBinding((LinearLayout) rootView, descriptionView, phoneNumberView);
    }
    // Example: description_view is found but phone_number_view is not, so the message ends with a
    // name of the form package:id/phone_number_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
