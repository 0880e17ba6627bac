/*
 * Matches the hardware descriptor's manufacturer against the OEM constant names once, in the
 * constructor, and answers each quirk query through a Lazy built from the matching resolve method.
 * Every resolver first returns its Undetermined value when no OEM matched. The Xiaomi answers
 * depend on MIUI system properties, which resolveDeviceModificationsForXiaomi reads.
 */
package cz.dorvezo.libsoftphone.internal.oem;

import android.os.Build;

import cz.dorvezo.ali.Log;
import cz.dorvezo.commons.ref.Lazy;
import cz.dorvezo.libsoftphone.internal.SystemPropertiesUtil;
import cz.dorvezo.libsoftphone.internal.service.device.HardwareDeviceDescriptor;

import java.util.Arrays;

public class OEMWrapperImpl implements OEMWrapper {

    private final Log LOG = new Log(OEMWrapperImpl.class);

    /**
     * These method references capture only this. The resolvers read mOem and
     * mHardwareDeviceDescriptor, which the constructor assigns after these initializers run, so
     * get must not be called before construction finishes.
     */
    private final Lazy<DeviceModifications> DEVICE_MODIFICATIONS = Lazy.of(this::resolveDeviceModifications);
    private final Lazy<NeedsDelayedAudioRouteRegistration> NEEDS_DELAYED_AUDIO_ROUTE_REGISTRATION = Lazy.of(this::resolveDelayedAudioRouteRegistration);
    private final Lazy<SupportsMediaStoreIsPendingFlag> SUPPORTS_MEDIA_STORE_IS_PENDING_FLAG = Lazy.of(this::resolveSupportsMediaStoreIsPending);
    private final Lazy<NeedsSpecialPermissionForOverlays> NEEDS_SPECIAL_PERMISSION_FOR_OVERLAYS = Lazy.of(this::resolveNeedsSpecialPermissionForOverlays);
    private final Lazy<HasBrokenCallStyleNotificationFullscreenIntentValidation> HAS_BROKEN_CALL_STYLE_NOTIFICATION_FULLSCREEN_INTENT_VALIDATION = Lazy.of(this::resolveHasBrokenCallStyleNotificationFullscreenIntentValidation);

    private final OEM mOem;
    private final HardwareDeviceDescriptor mHardwareDeviceDescriptor;

    public OEMWrapperImpl(HardwareDeviceDescriptor hardwareDeviceDescriptor) {
        mHardwareDeviceDescriptor = hardwareDeviceDescriptor;

        String manufacturer = hardwareDeviceDescriptor.getManufacturer();

        // The match ignores case, so "samsung" selects SAMSUNG. A manufacturer that matches no
        // constant name, including null, gives Undetermined.
        mOem = Arrays.stream(OEM.values())
                .filter(it -> it.name().equalsIgnoreCase(manufacturer))
                .findAny()
                .orElse(OEM.Undetermined);
    }

    @Override
    public OEM getOem() {
        return mOem;
    }

    @Override
    public DeviceModifications getDeviceModifications() {
        return DEVICE_MODIFICATIONS.get();
    }

    @Override
    public NeedsDelayedAudioRouteRegistration needsDelayedAudioRouteRegistration() {
        return NEEDS_DELAYED_AUDIO_ROUTE_REGISTRATION.get();
    }

    @Override
    public SupportsMediaStoreIsPendingFlag supportsMediaStoreIsPending() {
        return SUPPORTS_MEDIA_STORE_IS_PENDING_FLAG.get();
    }

    @Override
    public NeedsSpecialPermissionForOverlays needsSpecialPermissionForOverlays() {
        return NEEDS_SPECIAL_PERMISSION_FOR_OVERLAYS.get();
    }

    @Override
    public HasBrokenCallStyleNotificationFullscreenIntentValidation hasBrokenCallStyleNotificationFullscreenIntentValidation() {
        return HAS_BROKEN_CALL_STYLE_NOTIFICATION_FULLSCREEN_INTENT_VALIDATION.get();
    }

    @Override
    public boolean oemIs(String manufacturer) {
        // Compares against the enum constant's name ignoring case, so "Xiaomi" matches XIAOMI.
        return mOem.name().compareToIgnoreCase(manufacturer) == 0;
    }

    @Override
    public boolean oemIs(OEM oem) {
        return mOem == oem;
    }

    private DeviceModifications resolveDeviceModifications() {
        if (mOem == OEM.Undetermined) {
            return DeviceModifications.Undetermined;
        }

        // The listed OEMs report UI, Xiaomi depends on its MIUI version, and any other matched OEM
        // reports None.
        switch (mOem) {
            case GOOGLE:
            case OPPO:
            case VIVO:
            case REALME:
            case DOOGEE:
            case CUBOT:
            case SAMSUNG:
                return DeviceModifications.UI;
            case XIAOMI:
                return resolveDeviceModificationsForXiaomi();
            default:
                return DeviceModifications.None;
        }
    }

    private SupportsMediaStoreIsPendingFlag resolveSupportsMediaStoreIsPending() {
        if (mOem == OEM.Undetermined) {
            return SupportsMediaStoreIsPendingFlag.Undetermined;
        }
        if (mOem == OEM.SAMSUNG) {
            // Only Samsung on API level 29 reports No. Samsung on any other level, and every other
            // matched OEM, reports Yes.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                return SupportsMediaStoreIsPendingFlag.No;
            } else {
                return SupportsMediaStoreIsPendingFlag.Yes;
            }
        }
        return SupportsMediaStoreIsPendingFlag.Yes;
    }

    private NeedsDelayedAudioRouteRegistration resolveDelayedAudioRouteRegistration() {
        if (mOem == OEM.Undetermined) {
            return NeedsDelayedAudioRouteRegistration.Undetermined;
        }
        // Only the exact, case-sensitive pair brand "POCO" with device "alioth" yields Probably.
        if ("POCO".equals(mHardwareDeviceDescriptor.getBrand()) && "alioth".equals(mHardwareDeviceDescriptor.getDevice())) {
            return NeedsDelayedAudioRouteRegistration.Probably;
        }
        return NeedsDelayedAudioRouteRegistration.No;
    }

    private NeedsSpecialPermissionForOverlays resolveNeedsSpecialPermissionForOverlays() {
        if (mOem == OEM.Undetermined) {
            return NeedsSpecialPermissionForOverlays.Undetermined;
        }

        switch (mOem) {
            case XIAOMI:
                // Calls the Xiaomi resolver directly rather than through DEVICE_MODIFICATIONS, so
                // the system properties are read again here.
                if (resolveDeviceModificationsForXiaomi() == DeviceModifications.System) {
                    return NeedsSpecialPermissionForOverlays.Yes;
                }
                return NeedsSpecialPermissionForOverlays.No;
            case GOOGLE:
            case OPPO:
            case VIVO:
            case REALME:
            case CUBOT:
            case DOOGEE:
            case SAMSUNG:
            default:
                return NeedsSpecialPermissionForOverlays.No;
        }
    }

    private HasBrokenCallStyleNotificationFullscreenIntentValidation resolveHasBrokenCallStyleNotificationFullscreenIntentValidation() {
        if (mOem == OEM.Undetermined) {
            return HasBrokenCallStyleNotificationFullscreenIntentValidation.Undetermined;
        }
        // Xiaomi is the only matched OEM that reports Yes.
        if (mOem != OEM.XIAOMI) {
            return HasBrokenCallStyleNotificationFullscreenIntentValidation.No;
        }
        return HasBrokenCallStyleNotificationFullscreenIntentValidation.Yes;
    }

    private DeviceModifications resolveDeviceModificationsForXiaomi() {
        long versionCode;
        String versionName;
        try {
            // -1 and the empty string are passed as the defaults. With them, the code test below
            // fails and the decision falls to the name pattern.
            versionCode = SystemPropertiesUtil.getLong("ro.miui.ui.version.code", -1L);
            versionName = SystemPropertiesUtil.getString("ro.miui.ui.version.name", "");
            LOG.debug("MIUI", "Version code" + versionCode + ", MIUI version name" + versionName);
        } catch (Exception ex) {
            // Any exception while reading the properties falls back to UI rather than System.
            LOG.error("MIUI", "Failed to get MIUI version", ex);
            return DeviceModifications.UI;
        }

        // For example, code 12 gives System, while -1 or 9 moves on to the name check.
        if (versionCode >= 10) {
            return DeviceModifications.System;
        }

        // Needs an uppercase V followed by two digits from 1 to 9 anywhere in the name: "V12"
        // gives System, while "V10" and "V9" give UI.
        if (versionName.matches(".*V[1-9][1-9].*")) {
            return DeviceModifications.System;
        } else {
            return DeviceModifications.UI;
        }
    }

}
