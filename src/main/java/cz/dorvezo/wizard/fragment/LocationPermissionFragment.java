package cz.dorvezo.wizard.fragment;

import android.content.Context;
import android.os.Bundle;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.R;
import cz.dorvezo.util.Permissions;
import cz.dorvezo.wizard.LocationPolicy;

/**
 * Location permission step. It is shown only when a location policy or the number rewriter needs
 * location, and its text explains which of them does. A required location policy makes the
 * permission required.
 */
public class LocationPermissionFragment extends PermissionFragment {
    public LocationPermissionFragment() {
        super(Permissions.LOCATION, AndroidUtil.getResources().getString(R.string.form_permissions_location));

        Bundle bundle = new Bundle();

        bundle.putInt("title", R.string.form_permissions_location);
        bundle.putString("text", LocationPolicy.getLocationPermissionDescription());
        bundle.putInt("image", R.drawable.ic_location);

        setArguments(bundle);
    }

    @Override
    public String getHiveID() {
        return "location_permission";
    }

    @Override
    public boolean shouldBeShown(Context context) {
        return LocationPolicy.requiredLocation() && super.shouldBeShown(context);
    }

    @Override
    public boolean requiredPermission() {
        return LocationPolicy.REQUIRED.equals(LocationPolicy.getLocationPolicy());
    }
}
