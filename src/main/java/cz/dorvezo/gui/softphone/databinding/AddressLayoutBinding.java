/*
 * Wraps address_layout, a RelativeLayout root holding an address bar with its scroll view,
 * container, input and text, plus a back button, a contact filter button and a ContactListView.
 * inflate builds the layout and hands the root to bind. bind looks up all nine children in a fixed
 * order and builds the binding only when every lookup succeeds. Several fields use app view
 * classes, so each assignment also casts the found view. A wrong class throws ClassCastException,
 * while a missing view throws NullPointerException with its resource name.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.contact.ContactListView;
import cz.dorvezo.softphone.message.AddressEditText;
import cz.dorvezo.softphone.message.AddressLayout;
import cz.dorvezo.softphone.widget.ImageButton;

public final class AddressLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout addressContainer;

  @NonNull
  public final AddressEditText addressInput;

  /**
   * A child RelativeLayout found by its own ID. findChildViewById searches the root's children and
   * their descendants, not the root itself, so this field is separate from rootView.
   */
  @NonNull
  public final RelativeLayout addressLayout;

  @NonNull
  public final TextView addressText;

  /**
   * Typed as the AddressLayout view class and found by R.id.addressbar. It is a child of the
   * address_layout root, not that root.
   */
  @NonNull
  public final AddressLayout addressbar;

  @NonNull
  public final ScrollView addressbarScrollview;

  /**
   * This is cz.dorvezo.softphone.widget.ImageButton, not android.widget.ImageButton. A framework
   * ImageButton with this ID fails the cast on assignment.
   */
  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final AppCompatTextView buttonContactFilter;

  @NonNull
  public final ContactListView contactListView;

  private AddressLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout addressContainer, @NonNull AddressEditText addressInput,
      @NonNull RelativeLayout addressLayout, @NonNull TextView addressText,
      @NonNull AddressLayout addressbar, @NonNull ScrollView addressbarScrollview,
      @NonNull ImageButton backBtn, @NonNull AppCompatTextView buttonContactFilter,
      @NonNull ContactListView contactListView) {
    this.rootView = rootView;
    this.addressContainer = addressContainer;
    this.addressInput = addressInput;
    this.addressLayout = addressLayout;
    this.addressText = addressText;
    this.addressbar = addressbar;
    this.addressbarScrollview = addressbarScrollview;
    this.backBtn = backBtn;
    this.buttonContactFilter = buttonContactFilter;
    this.contactListView = contactListView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddressLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation keeps the returned view as the layout root, which bind casts to
    // RelativeLayout. With attachToRoot true, inflate would return parent instead.
    View root = inflater.inflate(R.layout.address_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressLayoutBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out with its ID.
    int id;
    missingId: {
      id = R.id.address_container;
      LinearLayout addressContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressContainer == null) {
        break missingId;
      }

      id = R.id.address_input;
      // AddressEditText is an app class. The found view must be an instance of it, or the
      // assignment throws ClassCastException.
      AddressEditText addressInput = ViewBindings.findChildViewById(rootView, id);
      if (addressInput == null) {
        break missingId;
      }

      id = R.id.address_layout;
      RelativeLayout addressLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressLayout == null) {
        break missingId;
      }

      id = R.id.address_text;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.addressbar;
      AddressLayout addressbar = ViewBindings.findChildViewById(rootView, id);
      if (addressbar == null) {
        break missingId;
      }

      id = R.id.addressbar_scrollview;
      ScrollView addressbarScrollview = ViewBindings.findChildViewById(rootView, id);
      if (addressbarScrollview == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.button_contact_filter;
      AppCompatTextView buttonContactFilter = ViewBindings.findChildViewById(rootView, id);
      if (buttonContactFilter == null) {
        break missingId;
      }

      // Unlike the other IDs here, this one is in camel case, so it is referenced as
      // R.id.contactListView.
      id = R.id.contactListView;
      ContactListView contactListView = ViewBindings.findChildViewById(rootView, id);
      if (contactListView == null) {
        break missingId;
      }

      // The nine views go in the constructor's parameter order. buttonContactFilter is an
      // AppCompatTextView and so also a TextView, which means it would still compile if passed in
      // addressText's slot.
      return new AddressLayoutBinding((RelativeLayout) rootView, addressContainer, addressInput,
          addressLayout, addressText, addressbar, addressbarScrollview, backBtn, buttonContactFilter,
          contactListView);
    }
    // Only the first missing view in lookup order is named. For example, if address_input and
    // back_btn were both absent, the message names address_input.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
