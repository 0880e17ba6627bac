/*
 * Controls two things: a screen-off wake lock tied to the proximity sensor, and accelerometer
 * tracking that reports whether the device lies face down. The constructor looks up the wake-lock
 * level and a waiting release variant by reflection, and leaves the lock or method null when the
 * platform lacks them. Each accelerometer reading arrives in onSensorChanged, which classifies it
 * and, on a change, posts a delayed notification to the main thread. notifyOrientationChange then
 * passes true for face down and false otherwise to the callback. registerAccelerometer and
 * unregisterAccelerometer bracket the period in which notifications are delivered.
 */
package cz.dorvezo.libsoftphone.impl;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import cz.dorvezo.ali.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Objects;
import java.util.function.Consumer;

public final class ProximitySensorController implements SensorEventListener {
    /** No accelerometer reading received yet. */
    private static final int ORIENTATION_UNKNOWN = 1;
    /** The device lies face down. */
    private static final int ORIENTATION_FACE_DOWN = 2;
    /** Any other position. */
    private static final int ORIENTATION_OTHER = 3;

    public static final Log log;

    public final Consumer<Boolean> orientationListener;

    public final Handler mainHandler;

    public final Runnable orientationRunnable;
    public final PowerManager.WakeLock wakeLock;
    public final SensorManager sensorManager;

    public final Method releaseMethod;

    public final int releaseFlags;

    public final Sensor accelerometer;

    /**
     * Starts at ORIENTATION_UNKNOWN and is reset to it on every register and unregister. The first
     * reading after registration therefore only sets a baseline and does not notify.
     */
    public int orientation;

    public boolean proximityActive;

    public boolean registered;

    /**
     * True while a notification is posted but has not yet run. It keeps a burst of changes from
     * queuing more than one post.
     */
    public boolean notifyPending;

    public ProximitySensorController(Application app, Consumer<Boolean> callback) {
        mainHandler = new Handler(Looper.getMainLooper());
        orientation = ORIENTATION_UNKNOWN;
        proximityActive = false;
        orientationRunnable = this::notifyOrientationChange;
        this.orientationListener = Objects.requireNonNull(callback);

        final PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        assert pm != null;
        this.sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        assert this.sensorManager != null;
        accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        PowerManager.WakeLock lock = null;
        try {
            // The wake-lock level is read from PowerManager by reflection. If the field is missing
            // or inaccessible, the catch leaves lock null and the controller works without a lock.
            final int id = PowerManager.class.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);
            lock = pm.newWakeLock(id, "libSoftphone:proximity");
        } catch (Throwable e) {
            log.warning("Failed to obtain proximity lock");
        }
        wakeLock = lock;

        // The hidden release(int) lets the lock wait until nothing is near the sensor any more
        Method releaseMethod = null;
        int releaseFlags = 0;
        // The release variant is looked up only when a lock exists, because it is only ever
        // invoked on that lock.
        if (wakeLock != null) {
            try {
                releaseMethod = PowerManager.WakeLock.class.getDeclaredMethod("release", int.class);
                try {
                    // Prefers RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY and falls back to
                    // WAIT_FOR_PROXIMITY_NEGATIVE when that field cannot be read.
                    final Field field = PowerManager.class.getDeclaredField("RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY");
                    releaseFlags = field.getInt(null);
                } catch (Throwable e) {
                    final Field field = PowerManager.class.getDeclaredField("WAIT_FOR_PROXIMITY_NEGATIVE");
                    releaseFlags = field.getInt(null);
                }
                log.info("Got parametrized lock release");
            } catch (Throwable e) {
                log.info("Parametrized lock release unsupported: %s", e);
            }
        }
        this.releaseMethod = releaseMethod;
        this.releaseFlags = releaseFlags;
    }

    public final void disableProximityLock() {
        // Acts only when the lock is marked active and still held, so a second call does nothing
        // instead of releasing an unheld lock.
        if (proximityActive && wakeLock != null && wakeLock.isHeld()) {
            log.info("Disable proximity lock");
            proximityActive = false;
            if (releaseMethod != null) {
                try {
                    releaseMethod.invoke(wakeLock, releaseFlags);
                    // Returning here means the plain release below runs only when there is no
                    // waiting variant or invoking it threw.
                    return;
                } catch (Throwable e) {
                    log.fail("Failed to invoke release method on proximity lock: %s", e);
                }
            }
            wakeLock.release();
        }
    }

    public final void notifyOrientationChange() {
        notifyPending = false;
        // Skips the callback if the accelerometer was unregistered after the post, or if no
        // reading has arrived since registration reset the orientation.
        if (registered && orientation != ORIENTATION_UNKNOWN) {
            try {
                final boolean primary = orientation == ORIENTATION_FACE_DOWN;
                // Exceptions from the callback are caught and logged so they do not escape into
                // the main looper.
                orientationListener.accept(primary);
            } catch (Throwable e) {
                log.fail("Failed to notify display orientation change: %s", e);
            }
        }
    }

    public final void registerAccelerometer() {
        orientation = ORIENTATION_UNKNOWN;
        log.info("Register Accelerometer");
        // registered becomes true only when the framework accepts the listener, so a failed
        // registration never produces notifications.
        if (sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL)) {
            registered = true;
        } else {
            log.warning("Failed to register for accelerometer");
        }
    }

    public final void unregisterAccelerometer() {
        log.info("Unregister Accelerometer");
        // Cleared before unregistering, so a notification already posted finds registered false
        // and does nothing.
        registered = false;
        orientation = ORIENTATION_UNKNOWN;
        sensorManager.unregisterListener(this, accelerometer);
    }

    @Override
    public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        final String type = event.sensor.toString();
        // Sensors are matched by their string form, and readings from any other sensor are
        // ignored.
        if (accelerometer != null && type.equals(accelerometer.toString())) {
            final int previous = orientation;
            // Face down means x and y are both within 1.5 and z is below -9.2 m/s², i.e. almost
            // all of gravity along negative z. For example, (0.3, -0.8, -9.7) is face down, while
            // (0.3, -0.8, 9.7), lying face up, is other.
            orientation = Math.abs(event.values[0]) < 1.5f && Math.abs(event.values[1]) < 1.5f && event.values[2] < -9.2f ? ORIENTATION_FACE_DOWN : ORIENTATION_OTHER;

            // Posts only on a real change after a baseline, and only if no post is pending.
            // Because of the 200 ms delay, the callback sees the orientation as it is when it
            // runs, not the one that triggered it.
            if (previous != ORIENTATION_UNKNOWN && previous != orientation && !notifyPending && registered) {
                notifyPending = true;
                mainHandler.postDelayed(orientationRunnable, 200L);
            }
        }

    }

    static {
        log = new Log(ProximitySensorController.class);
    }
}
