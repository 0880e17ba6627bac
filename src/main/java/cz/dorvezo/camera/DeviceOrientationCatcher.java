/*
 * Turns accelerometer and magnetometer readings into a coarse orientation code from 0 to 3, and
 * tells a registered listener when that code changes. The constructor fixes a smoothing window and
 * looks up both default sensors. startCatching registers one shared listener for both sensors, and
 * stopCatching removes it. Each event that completes a gravity and geomagnetic pair yields pitch
 * and roll. addValue folds these into per-axis moving averages, which calculateOrientation maps to
 * a code. The averages, windows and last code are fields updated only from the listener, so both
 * averages must be refreshed before the code is computed.
 */
package cz.dorvezo.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cz.dorvezo.ali.Log;

public class DeviceOrientationCatcher {

    private static final Log LOG = new Log(DeviceOrientationCatcher.class);

    private int mSmoothness;
    private float averagePitch = 0;
    private float averageRoll = 0;
    private int orientation = 0;
    /**
     * Sliding windows of the last mSmoothness readings in whole degrees, with the oldest at index
     * 0. They start filled with zeros, so early averages lean toward 0. For example, with
     * smoothness 4 a first pitch of 40 averages to 10.
     */
    private float[] pitches, rolls;
    private boolean mCatching = false;

    private SensorManager mSensorManager;
    private Sensor mAccelerometerSensor;
    private Sensor mMagnetometerSensor;

    private SensorEventListener mSensorEventListener = new SensorEventListener() {
        // Latest value arrays from each sensor. Nothing is computed until both sensors have
        // reported at least once.
        float[] mGravity, mGeomagnetic;
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            if (sensorEvent.sensor == mAccelerometerSensor)
                mGravity = sensorEvent.values;
            if (sensorEvent.sensor == mMagnetometerSensor)
                mGeomagnetic = sensorEvent.values;
            if (mGravity != null && mGeomagnetic != null) {
                // Follow rotation matrix documentation.
                float[] R = new float[9];
                float[] I = new float[9];
                // A false result drops the event and leaves the averages and the reported code
                // unchanged.
                boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
                if (success) {
                    float orientationResult[] = new float[3];
                    orientationResult = SensorManager.getOrientation(R, orientationResult);
                    averagePitch = addValue(orientationResult[1], pitches);
                    averageRoll = addValue(orientationResult[2], rolls);
                    int newOrientation = calculateOrientation();
                    if (orientation != newOrientation) {
                        orientation = newOrientation;
                        if (callback != null)
                            callback.orientationChanged(orientation);
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public int getOrientation() {
        return orientation;
    }
    
    /**
     * Shifts the window left by one, dropping the oldest entry, and stores the new reading at the
     * end, rounded to whole degrees. It then returns the window's mean. Example with smoothness 3,
     * window [10, 20, 30] and 0.7854 rad: the reading becomes 45, the window becomes [20, 30, 45],
     * and the result is 95 / 3 ≈ 31.67. With smoothness 1 the loop is skipped and the reading
     * itself is returned.
     */
    private float addValue(float value, float[] array){
        float result = 0;
        value = Math.round(Math.toDegrees(value));
        for (int i = 1; i < mSmoothness; i++) {
            array[i - 1] = array[i];
            result += array[i];
        }
        array[mSmoothness - 1] = value;
        result = (result + value) / mSmoothness;

        return result;
    }

    /**
     * Uses the current code for hysteresis. While at 0 or 2, a roll strictly between -30 and 30
     * keeps the code at 0 or 2, chosen by the sign of pitch. Otherwise an absolute pitch of 30 or
     * more picks 2 or 0, and anything else picks 3 for positive roll and 1 for zero or negative
     * roll. Example: at 1 with pitch -10 and roll 20, the first test is skipped and pitch is under
     * 30, so the result is 3.
     */
    private int calculateOrientation() {
        // While in portrait, keep a portrait orientation until the roll leaves +-30 degrees to prevent flickering.
        if (orientation == 0 || orientation == 2) {
            if (averageRoll > -30 && averageRoll < 30){
                if (averagePitch > 0)
                    return 2;
                else
                    return 0;
            }
        }

        // Check whether phone is going up (back to user) or down (back to ground).
        if (Math.abs(averagePitch) >= 30)
            return averagePitch > 0 ? 2 : 0;

        // Check whether phone is tilted left or right.
        return averageRoll > 0 ? 3 : 1;
    }

    public interface OnRotationChangedListener {
        /**
         * Whenever orientation of device changes, callback is invoked.
         * @param orientation New device orientation.
         */
        void orientationChanged(int orientation);
    }

    private OnRotationChangedListener callback;

    public DeviceOrientationCatcher(Context context, int smoothness) {
        // Clamps the window size, so 0 becomes 1 and 500 becomes 100; addValue therefore always
        // has at least one slot.
        mSmoothness = Math.min(Math.max(smoothness, 1), 100);
        pitches = new float[mSmoothness];
        rolls = new float[mSmoothness];
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagnetometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    /**
     * Starts catching data about changes in device orientation.
     * @param refreshTime Delay between events in microseconds.
     */
    public void startCatching(int refreshTime) {
        if (mCatching){
            LOG.warning("This DeviceOrientationCatcher is already catching!");
            return;
        }
        mSensorManager.registerListener(mSensorEventListener, mAccelerometerSensor, refreshTime);
        mSensorManager.registerListener(mSensorEventListener, mMagnetometerSensor, refreshTime);
        mCatching = true;
        LOG.info("Started catching of device orientation data with delay: " + refreshTime);
    }

    /**
     * Stops catching data about changes in device orientation.
     */
    public void stopCatching(){
        // Removes the listener from both sensors and may be called when not catching. Windows,
        // averages and the last code are kept, so a later start continues from them.
        mSensorManager.unregisterListener(mSensorEventListener);
        mCatching = false;
        LOG.info("Stopped catching of device orientation data");
    }

    public void setChangedCallback(OnRotationChangedListener callback) {
        this.callback = callback;
    }

}
