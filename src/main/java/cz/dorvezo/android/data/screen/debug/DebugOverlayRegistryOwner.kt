/*
 * Exposes the registry through which a component registers its debug overlays.
 */
package cz.dorvezo.android.data.screen.debug

public interface DebugOverlayRegistryOwner {
    public val debugOverlayRegistry: DebugOverlayRegistry
}
