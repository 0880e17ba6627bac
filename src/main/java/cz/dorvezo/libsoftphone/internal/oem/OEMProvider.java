package cz.dorvezo.libsoftphone.internal.oem;

import androidx.annotation.NonNull;

import cz.dorvezo.commons.ref.Lazy;
import cz.dorvezo.libsoftphone.internal.service.device.HardwareDeviceDescriptor;

/**
 * Process-wide access to the quirks of the device this app runs on. The wrapper is built on the
 * first {@link #get()} and shared afterwards.
 */
public final class OEMProvider {

    private static final Lazy<OEMWrapper> INSTANCE =
            Lazy.of(() -> new OEMWrapperImpl(HardwareDeviceDescriptor.forThisDevice()));

    private OEMProvider() {
    }

    @NonNull
    public static OEMWrapper get() {
        return INSTANCE.get();
    }
}
