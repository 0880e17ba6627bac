package cz.dorvezo.cloudsoftphone.provisioning;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.libsoftphone.callback.NativeHandle;
import cz.dorvezo.provisioning.ProvisioningCallback;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Native methods for cloudphone provisioning.
 */
public class CloudphoneProvisioningServiceNative {
    /**
     * Listeners waiting for a reprovisioning result. A LinkedHashSet calls them in the order they
     * were added and holds the same listener only once.
     */
    private static final Set<Consumer<Boolean>> sOnReprovisionListener = new LinkedHashSet<>();

    /**
     * Starts reprovisioning. The {@code listener} is called with the result, or with {@code
     * false} right away if the reprovisioning could not start.
     */
    public static void reprovision(Consumer<Boolean> listener) {
        // The listener is added before starting, so the immediate failure path below reaches it
        // through the same delivery code as a native result.
        synchronized (sOnReprovisionListener) {
            sOnReprovisionListener.add(listener);
        }
        if (!CloudphoneProvisioningServiceNative.reprovision()) // when the reprovision could not start
            onReprovisioningResult(false); // just fail immediately
    }

    /**
     * Delivers the reprovisioning result to all pending listeners and discards them.
     */
    @JNI
    private static void onReprovisioningResult(boolean isSame) {
        // Every pending listener gets this one result, including listeners added by earlier calls
        // that are still waiting. The set is emptied before they run, so listeners added meanwhile
        // wait for the next result.
        final List<Consumer<Boolean>> listeners;
        synchronized (sOnReprovisionListener) {
            listeners = new ArrayList<>(sOnReprovisionListener);
            sOnReprovisionListener.clear();
        }
        for (Consumer<Boolean> listener : listeners)
            listener.accept(isSame);
    }

    /**
     * @return false if the reprovisioning could not start.
     */
    @JNI
    private static native boolean reprovision();

    /**
     * Registers a callback for successful reprovisioning.
     *
     * @return the native handle of the registration
     */
    @JNI
    public static native NativeHandle onReprovisioningSuccess(ProvisioningCallback callback);

    @JNI
    public static native String getProvisioningRequest();
}
