/*
 * Typed view holder for the form_permission layout. It keeps the LinearLayout root plus fifteen
 * descendants found by ID: twelve PermissionView rows and three LinearLayout groups. Both inflate
 * methods inflate the layout and pass its root to bind. bind looks up each ID in a fixed order and
 * builds the binding only when all are found. Otherwise it throws, naming the first ID that was
 * absent, so a constructed binding never has a null field.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.forms.widget.PermissionView;
import cz.dorvezo.gui.R;

public final class FormPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PermissionView alarm;

  @NonNull
  public final PermissionView batteryOptimization;

  @NonNull
  public final PermissionView bluetooth;

  @NonNull
  public final PermissionView camera;

  @NonNull
  public final PermissionView contacts;

  @NonNull
  public final PermissionView dnd;

  @NonNull
  public final PermissionView location;

  @NonNull
  public final PermissionView microphone;

  @NonNull
  public final PermissionView notification;

  /**
   * The three LinearLayout groups are held as containers beside the individual PermissionView
   * fields. They are looked up by ID the same way.
   */
  @NonNull
  public final LinearLayout optionalGroup;

  @NonNull
  public final PermissionView phone;

  @NonNull
  public final LinearLayout recommendedGroup;

  @NonNull
  public final LinearLayout requiredGroup;

  @NonNull
  public final PermissionView storage;

  @NonNull
  public final PermissionView xiaomiAutostart;

  /**
   * Private, so instances only come from bind, after every lookup has succeeded.
   */
  private FormPermissionBinding(@NonNull LinearLayout rootView, @NonNull PermissionView alarm,
      @NonNull PermissionView batteryOptimization, @NonNull PermissionView bluetooth,
      @NonNull PermissionView camera, @NonNull PermissionView contacts, @NonNull PermissionView dnd,
      @NonNull PermissionView location, @NonNull PermissionView microphone,
      @NonNull PermissionView notification, @NonNull LinearLayout optionalGroup,
      @NonNull PermissionView phone, @NonNull LinearLayout recommendedGroup,
      @NonNull LinearLayout requiredGroup, @NonNull PermissionView storage,
      @NonNull PermissionView xiaomiAutostart) {
    this.rootView = rootView;
    this.alarm = alarm;
    this.batteryOptimization = batteryOptimization;
    this.bluetooth = bluetooth;
    this.camera = camera;
    this.contacts = contacts;
    this.dnd = dnd;
    this.location = location;
    this.microphone = microphone;
    this.notification = notification;
    this.optionalGroup = optionalGroup;
    this.phone = phone;
    this.recommendedGroup = recommendedGroup;
    this.requiredGroup = requiredGroup;
    this.storage = storage;
    this.xiaomiAutostart = xiaomiAutostart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false so that bind receives the layout's own root, then
    // adds it by hand. The parent is still passed so the root's layout params match it. If
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.form_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormPermissionBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it still holds the ID that was not found.
    int id;
    // Labeled block: every failed lookup breaks out to the error code below, while full success
    // returns from inside. The lines after the block therefore run only on failure.
    missingId: {
      id = R.id.alarm;
      // findChildViewById searches the root's descendants and returns null when no view has the
      // ID.
      PermissionView alarm = ViewBindings.findChildViewById(rootView, id);
      if (alarm == null) {
        break missingId;
      }

      id = R.id.battery_optimization;
      PermissionView batteryOptimization = ViewBindings.findChildViewById(rootView, id);
      if (batteryOptimization == null) {
        break missingId;
      }

      id = R.id.bluetooth;
      PermissionView bluetooth = ViewBindings.findChildViewById(rootView, id);
      if (bluetooth == null) {
        break missingId;
      }

      id = R.id.camera;
      PermissionView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.contacts;
      PermissionView contacts = ViewBindings.findChildViewById(rootView, id);
      if (contacts == null) {
        break missingId;
      }

      id = R.id.dnd;
      PermissionView dnd = ViewBindings.findChildViewById(rootView, id);
      if (dnd == null) {
        break missingId;
      }

      id = R.id.location;
      PermissionView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.microphone;
      PermissionView microphone = ViewBindings.findChildViewById(rootView, id);
      if (microphone == null) {
        break missingId;
      }

      id = R.id.notification;
      PermissionView notification = ViewBindings.findChildViewById(rootView, id);
      if (notification == null) {
        break missingId;
      }

      id = R.id.optional_group;
      LinearLayout optionalGroup = ViewBindings.findChildViewById(rootView, id);
      if (optionalGroup == null) {
        break missingId;
      }

      id = R.id.phone;
      PermissionView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.recommended_group;
      LinearLayout recommendedGroup = ViewBindings.findChildViewById(rootView, id);
      if (recommendedGroup == null) {
        break missingId;
      }

      id = R.id.required_group;
      LinearLayout requiredGroup = ViewBindings.findChildViewById(rootView, id);
      if (requiredGroup == null) {
        break missingId;
      }

      id = R.id.storage;
      PermissionView storage = ViewBindings.findChildViewById(rootView, id);
      if (storage == null) {
        break missingId;
      }

      id = R.id.xiaomi_autostart;
      PermissionView xiaomiAutostart = ViewBindings.findChildViewById(rootView, id);
      if (xiaomiAutostart == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a different root type raises ClassCastException, not the
      // missing-ID error.
      return new FormPermissionBinding((LinearLayout) rootView, alarm, batteryOptimization,
          bluetooth, camera, contacts, dnd, location, microphone, notification, optionalGroup,
          phone, recommendedGroup, requiredGroup, storage, xiaomiAutostart);
    }
    // getResourceName gives the full package:type/entry form, e.g. a missing R.id.dnd is reported
    // with the entry id/dnd.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException so a bad layout fails at bind time rather than at the first
    // field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
