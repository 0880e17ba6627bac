/*
 * Finds the icon and the text views of the file chooser option layout and holds them with the
 * layout's root. Unlike the other bindings, inflate always attaches the layout to the parent it is
 * given and binds that parent. Views are then searched from the parent, so the parent must not
 * already hold other views with the same IDs.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cz.dorvezo.gui.R;

/**
 * Binding for R.layout.file_chooser_option. Inflating attaches the layout to the given parent, which is
 * then the root of the binding.
 */
public final class FileChooserOptionBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView fileChooserOptionIcon;

  @NonNull
  public final TextView fileChooserOptionText;

  private FileChooserOptionBinding(@NonNull View rootView, @NonNull ImageView fileChooserOptionIcon, @NonNull TextView fileChooserOptionText) {
    this.rootView = rootView;
    this.fileChooserOptionIcon = fileChooserOptionIcon;
    this.fileChooserOptionText = fileChooserOptionText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FileChooserOptionBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The parent is required here, and a null parent throws at once with the parameter's name.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root this call attaches the inflated layout, so bind receives the parent
    // rather than the new layout.
    inflater.inflate(R.layout.file_chooser_option, parent);
    return bind(parent);
  }

  @NonNull
  public static FileChooserOptionBinding bind(@NonNull View rootView) {
    // Every view is required; the first one missing is reported.
    int id;
    // Each failed lookup breaks out of the labelled block with id still set to that view's ID, and
    // the code after the block reports it.
    missingId: {
      id = R.id.file_chooser_option_icon;
      ImageView fileChooserOptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileChooserOptionIcon == null) {
        break missingId;
      }

      id = R.id.file_chooser_option_text;
      TextView fileChooserOptionText = ViewBindings.findChildViewById(rootView, id);
      if (fileChooserOptionText == null) {
        break missingId;
      }

      // Reached only when both views were found.
      return new FileChooserOptionBinding(rootView, fileChooserOptionIcon, fileChooserOptionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
