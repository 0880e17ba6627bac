/*
 * Inflates or binds the wizard_device_type_tablet_fragment view tree. It exposes the FrameLayout
 * root, the RadioGroup device_type_radio and the TextViews radio_phone and radio_tablet. Both
 * inflate overloads hand the root to bind, which looks the three children up in that order and
 * builds the binding only when all are found.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cz.dorvezo.gui.R;

/**
 * Binding for R.layout.wizard_device_type_tablet_fragment.
 */
public final class WizardDeviceTypeTabletFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RadioGroup deviceTypeRadio;

  /**
   * Typed as TextView, so only TextView methods are reachable through this field without a cast.
   */
  @NonNull
  public final TextView radioPhone;

  @NonNull
  public final TextView radioTablet;

  private WizardDeviceTypeTabletFragmentBinding(@NonNull FrameLayout rootView, @NonNull RadioGroup deviceTypeRadio, @NonNull TextView radioPhone, @NonNull TextView radioTablet) {
    this.rootView = rootView;
    this.deviceTypeRadio = deviceTypeRadio;
    this.radioPhone = radioPhone;
    this.radioTablet = radioTablet;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WizardDeviceTypeTabletFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container: the root is neither attached nor given container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WizardDeviceTypeTabletFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wizard_device_type_tablet_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WizardDeviceTypeTabletFragmentBinding bind(@NonNull View rootView) {
    // Every view is required; the first one missing is reported.
    int id;
    missingId: {
      // Lookups run in the order device_type_radio, radio_phone, radio_tablet. If radio_phone and
      // radio_tablet are both absent, the exception names radio_phone, because the break happens
      // at the first failure.
      id = R.id.device_type_radio;
      RadioGroup deviceTypeRadio = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeRadio == null) {
        break missingId;
      }

      id = R.id.radio_phone;
      TextView radioPhone = ViewBindings.findChildViewById(rootView, id);
      if (radioPhone == null) {
        break missingId;
      }

      id = R.id.radio_tablet;
      TextView radioTablet = ViewBindings.findChildViewById(rootView, id);
      if (radioTablet == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null, which backs the NonNull annotations
      // on the fields.
      return new WizardDeviceTypeTabletFragmentBinding((FrameLayout) rootView, deviceTypeRadio, radioPhone, radioTablet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
