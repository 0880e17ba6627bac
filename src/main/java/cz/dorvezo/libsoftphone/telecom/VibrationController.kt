package cz.dorvezo.libsoftphone.telecom

/**
 * Only shouldRingerVibrate suspends. Starting and stopping vibration take effect immediately.
 */
public interface VibrationController {

    /**
     * @return true if vibration is already triggered
     */
    public fun isVibrating(): Boolean

    /**
     * @return whether app and device are ready to apply vibration
     */
    public suspend fun shouldRingerVibrate(): Boolean

    /**
     * Starts vibrating immediately.
     */
    public fun startVibrating()

    /**
     * Stops vibrating immediately.
     */
    public fun stopVibrating()
}
