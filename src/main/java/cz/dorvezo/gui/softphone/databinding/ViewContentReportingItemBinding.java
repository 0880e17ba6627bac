/*
 * Inflates or wraps view_content_reporting_item and exposes its FrameLayout root, a TextView label
 * and a RadioButton. The inflate overloads funnel into bind, which looks up both children in order
 * and throws, naming the first absent one, before any binding exists.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * Holds the views of view_content_reporting_item (contentLabel, contentSelectRadioButton). Each listed view is non-null once an instance
 * exists, since bind throws on the first one missing.
 */
public final class ViewContentReportingItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView contentLabel;

  @NonNull
  public final RadioButton contentSelectRadioButton;

  /**
   * Private, so both children reach it only after bind has found them.
   */
  private ViewContentReportingItemBinding(@NonNull FrameLayout rootView, @NonNull TextView contentLabel, @NonNull RadioButton contentSelectRadioButton) {
    this.rootView = rootView;
    this.contentLabel = contentLabel;
    this.contentSelectRadioButton = contentSelectRadioButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewContentReportingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewContentReportingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false means the layout's root is returned, not the parent.
    View root = inflater.inflate(R.layout.view_content_reporting_item, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewContentReportingItemBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.content_label;
      TextView contentLabel = ViewBindings.findChildViewById(rootView, id);
      if (contentLabel == null) {
        break missingId;
      }

      id = R.id.content_select_radio_button;
      RadioButton contentSelectRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (contentSelectRadioButton == null) {
        // Example: with content_label found and the radio button missing, id is
        // R.id.content_select_radio_button when the block exits.
        break missingId;
      }

      // Throws ClassCastException when the passed root is not a FrameLayout.
      return new ViewContentReportingItemBinding((FrameLayout) rootView, contentLabel, contentSelectRadioButton);
    }
    // Names the ID that failed, taken from the last value assigned to id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
