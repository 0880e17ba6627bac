/*
 * Binds the contact picker layout's views to typed fields: a filter button and its container, the
 * contact list, the participant list and the toolbar. Both inflate overloads build the tree and
 * pass the root to bind. bind looks up the five children by id, takes the root itself as the main
 * content, and either returns a complete binding or throws naming the first missing id.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.contact.ContactListView;
import cz.dorvezo.toolbar.DorvezoToolbar;

public final class ContactPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView buttonContactFilter;

  @NonNull
  public final ContactListView contactListView;

  @NonNull
  public final RelativeLayout filterContainer;

  /**
   * Always the same object as rootView, because bind fills both from the root.
   */
  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final RecyclerView participantsListView;

  @NonNull
  public final DorvezoToolbar toolbar;

  private ContactPickerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView buttonContactFilter, @NonNull ContactListView contactListView,
      @NonNull RelativeLayout filterContainer, @NonNull LinearLayout mainContent,
      @NonNull RecyclerView participantsListView, @NonNull DorvezoToolbar toolbar) {
    this.rootView = rootView;
    this.buttonContactFilter = buttonContactFilter;
    this.contactListView = contactListView;
    this.filterContainer = filterContainer;
    this.mainContent = mainContent;
    this.participantsListView = participantsListView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the inflated root without a parent, so the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent lends layout params while false defers attaching. When attachToParent is
    // true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.contact_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactPickerBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.button_contact_filter;
      AppCompatTextView buttonContactFilter = ViewBindings.findChildViewById(rootView, id);
      if (buttonContactFilter == null) {
        break missingId;
      }

      id = R.id.contactListView;
      ContactListView contactListView = ViewBindings.findChildViewById(rootView, id);
      if (contactListView == null) {
        break missingId;
      }

      id = R.id.filter_container;
      RelativeLayout filterContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterContainer == null) {
        break missingId;
      }

      // The root serves as the main content, so this needs no lookup or null check, and this id
      // can never be the one reported as missing. The root must be a LinearLayout or this cast
      // throws.
      LinearLayout mainContent = (LinearLayout) rootView;

      id = R.id.participants_list_view;
      RecyclerView participantsListView = ViewBindings.findChildViewById(rootView, id);
      if (participantsListView == null) {
        break missingId;
      }

      // The toolbar id is shared with other layouts; the lookup only searches under this rootView.
      id = R.id.toolbar;
      DorvezoToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ContactPickerBinding((LinearLayout) rootView, buttonContactFilter, contactListView,
          filterContainer, mainContent, participantsListView, toolbar);
    }
    // Only the first missing id in lookup order is reported, even if later ones are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
