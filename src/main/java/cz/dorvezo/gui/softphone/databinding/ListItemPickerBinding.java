/*
 * Inflates or wraps the list_item_picker layout and gives typed references to its root
 * LinearLayout and three named children. Both inflate overloads end in bind, which finds every
 * child and either builds the binding or throws, so a caller gets all references or none.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * Binds list_item_picker: the title, the paged item list and the cancel action of the picker sheet.
 */
public final class ListItemPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelView;

  @NonNull
  public final RecyclerView selectionContentListView;

  @NonNull
  public final TextView selectionTitle;

  /**
   * Private, so only bind creates instances, and each argument has already passed its null check
   * there.
   */
  private ListItemPickerBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelView, @NonNull RecyclerView selectionContentListView, @NonNull TextView selectionTitle) {
    this.rootView = rootView;
    this.cancelView = cancelView;
    this.selectionContentListView = selectionContentListView;
    this.selectionTitle = selectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed, so the inflater returns the layout's own root and not the parent;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.list_item_picker, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPickerBinding bind(@NonNull View rootView) {
    // The first required child that is missing breaks out and is reported by its ID.
    int id;
    missingId: {
      id = R.id.cancel_view;
      TextView cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.selection_content_list_view;
      RecyclerView selectionContentListView = ViewBindings.findChildViewById(rootView, id);
      if (selectionContentListView == null) {
        break missingId;
      }

      id = R.id.selection_title;
      TextView selectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectionTitle == null) {
        break missingId;
      }

      // The root must really be a LinearLayout; any other type throws ClassCastException here,
      // even if all three children were found.
      return new ListItemPickerBinding((LinearLayout) rootView, cancelView, selectionContentListView, selectionTitle);
    }
    // Example: if cancel_view and the list view are found but selection_title is not, id still
    // holds R.id.selection_title, and its resource name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
