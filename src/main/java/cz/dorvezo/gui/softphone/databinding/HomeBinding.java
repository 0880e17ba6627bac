/*
 * Gives typed, final references to the views of the home screen layout. inflate creates the tree
 * from R.layout.home and hands its root to bind, which finds the children by ID. The background
 * image, pager and T9 contacts control are required, and a missing one raises a
 * NullPointerException naming its ID. The middle keypad guideline may be absent and is then null.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.keypad.T9ContactsControl;
import cz.dorvezo.widget.ViewPager;

public final class HomeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  /**
   * Null when the layout in use has no keypad_middle_guideline; bind guarantees the other view
   * fields.
   */
  @Nullable
  public final Guideline keypadMiddleGuideline;

  @NonNull
  public final ViewPager pager;

  /**
   * Required here, unlike the nullable T9 control in the keypad fragment binding.
   */
  @NonNull
  public final T9ContactsControl t9ContactsControl;

  private HomeBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView backgroundImage,
      @Nullable Guideline keypadMiddleGuideline, @NonNull ViewPager pager,
      @NonNull T9ContactsControl t9ContactsControl) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.keypadMiddleGuideline = keypadMiddleGuideline;
    this.pager = pager;
    this.t9ContactsControl = t9ContactsControl;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.background_image;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      // Optional view: not present in every layout variant
      Guideline keypadMiddleGuideline = ViewBindings.findChildViewById(rootView,
          R.id.keypad_middle_guideline);

      // The optional guideline lookup above does not set id or break, so its absence never causes
      // an exception.
      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.t9_contacts_control;
      T9ContactsControl t9ContactsControl = ViewBindings.findChildViewById(rootView, id);
      if (t9ContactsControl == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a CoordinatorLayout.
      return new HomeBinding((CoordinatorLayout) rootView, backgroundImage, keypadMiddleGuideline,
          pager, t9ContactsControl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
