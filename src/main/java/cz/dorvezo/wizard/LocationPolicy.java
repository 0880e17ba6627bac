/*
 * String constants for the four location policies, and helpers that merge two stored policy
 * preferences into one effective policy and pick the text shown when location permission is
 * requested. getLocationPolicy returns the strongest value found in either preference, and
 * requiredLocation combines it with the rewriter's need for location.
 */
package cz.dorvezo.wizard;

import android.text.TextUtils;

import androidx.annotation.StringDef;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.R;
import cz.dorvezo.preferences.GuiPreferences;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Policy-related methods for location. If the rewriter requires location and locationPolicy is
 * "none", we still inform the user we're requesting location.
 */
public interface LocationPolicy {
    String NONE = "none";
    String REQUIRED = "required";
    String OPTIONAL = "optional";
    String OPTIONAL_WITH_WAIT = "optionalWithWait";

    /**
     * Lint uses this to check that only the four constants are passed where Policy is expected;
     * SOURCE retention means nothing remains at runtime.
     */
    @StringDef({NONE, REQUIRED, OPTIONAL, OPTIONAL_WITH_WAIT})
    @Retention(RetentionPolicy.SOURCE)
    @interface Policy {
    }

    @Policy
    static String getLocationPolicy() {
        String locationPolicy = GuiPreferences.instance().locationPolicy.get();
        String regLocationPolicy = GuiPreferences.instance().regLocationPolicy.get();
        // Precedence is required, then optional, then optionalWithWait; for example locationPolicy
        // "optional" and regLocationPolicy "required" gives REQUIRED.
        if (REQUIRED.equals(locationPolicy) || REQUIRED.equals(regLocationPolicy))
            return REQUIRED;
        if (OPTIONAL.equals(locationPolicy) || OPTIONAL.equals(regLocationPolicy))
            return OPTIONAL;
        if (OPTIONAL_WITH_WAIT.equals(locationPolicy) || OPTIONAL_WITH_WAIT.equals(regLocationPolicy))
            return OPTIONAL_WITH_WAIT;
        // Reached when neither preference holds a known non-none value, including unrecognized
        // strings.
        return NONE;
    }

    static String getLocationPermissionDescription() {
        // A non-empty custom text overrides every policy-based text below.
        if(!TextUtils.isEmpty(GuiPreferences.instance().locationPermissionText.get())){
            return  GuiPreferences.instance().locationPermissionText.get();
        }
        String regLocationPolicy = GuiPreferences.instance().regLocationPolicy.get();
        // The registration policy is checked before the general one; equals is called on the
        // stored value, so it must not be null. An unrecognized value matches no case and falls
        // through to the next check.
        if (!regLocationPolicy.equals(NONE)) {
            switch (regLocationPolicy) {
                case REQUIRED:
                    return AndroidUtil.getResources().getString(R.string.grant_location_permission_reg_policy_required);
                case OPTIONAL:
                case OPTIONAL_WITH_WAIT:
                    return AndroidUtil.getResources().getString(R.string.grant_location_permission_reg_policy_optional);
            }
        }

        String locationPolicy = GuiPreferences.instance().locationPolicy.get();
        // Example: regLocationPolicy "none" and locationPolicy "optionalWithWait" returns the
        // policy_optional text.
        if (!locationPolicy.equals(NONE)) {
            switch (locationPolicy) {
                case REQUIRED:
                    return AndroidUtil.getResources().getString(R.string.grant_location_permission_policy_required);
                case OPTIONAL:
                case OPTIONAL_WITH_WAIT:
                    return AndroidUtil.getResources().getString(R.string.grant_location_permission_policy_optional);
            }
        }

        //Fallback to check if the rewriter is relying on location info.
        if (GuiPreferences.instance().rewriterRequiresLocation()) {
            return AndroidUtil.getResources().getString(R.string.grant_location_permission_rewriter_requires);
        }

        return AndroidUtil.getResources().getString(R.string.grant_location_permission_default_text);
    }

    /*
        If the rewriter requires location and locationPolicy is "none", we
        inform the user we're requesting location
    */
    static boolean requiredLocation(){
        // True when the merged policy is anything but none, or when the rewriter needs location
        // even though the policy is none.
        return !getLocationPolicy().equals(NONE) || GuiPreferences.instance().rewriterRequiresLocation();
    }
}
