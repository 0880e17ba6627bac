/*
 * Turns proximity sensor readings into a LiveData of Covered and NotCovered states. The sensor
 * listener is registered in onActive and removed in onInactive, so readings flow only while the
 * LiveData has active observers. Readings below high accuracy or with an empty value array are
 * dropped. A first value of exactly 0 counts as covered and any other value as not covered.
 */
package cz.dorvezo.softphone.sensors;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.lifecycle.LiveData;

import cz.dorvezo.ali.Log;

public class ProximitySensorLiveData extends LiveData<SensorsService.ProximityState> {
    private static final Log LOG = new Log(ProximitySensorLiveData.class);

    private final SensorEventListener mProximitySensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.accuracy <= SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
                // Only readings with high accuracy are trusted.
                return;
            }

            if (event.values.length == 0) {
                // Sensor does not report anything. Impossible to deduce proximity.
                return;
            }

            // A distance of 0 means covered, so a reading of 5.0 posts NotCovered. postValue hands
            // the value to the main thread, so observers see it on a later pass of the main loop.
            if (event.values[0] == 0) {
                LOG.info("Proximity sensor covered");
                postValue(SensorsService.ProximityState.Covered);
            } else {
                LOG.info("Proximity sensor not covered");
                postValue(SensorsService.ProximityState.NotCovered);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private final SensorManager mSensorManager;
    private final Sensor mSensor;

    public ProximitySensorLiveData(SensorManager sensorManager) {
        mSensorManager = sensorManager;
        // getDefaultSensor gives null on devices without a proximity sensor.
        mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    @Override
    protected void onActive() {
        LOG.info("Proximity sensor listener attached");
        // SENSOR_DELAY_FASTEST asks for readings as often as the hardware can give them, and only
        // while observers are active.
        mSensorManager.registerListener(mProximitySensorListener, mSensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    protected void onInactive() {
        LOG.info("Proximity sensor listener detached");
        // Removing this listener for this sensor stops delivery until the next onActive.
        mSensorManager.unregisterListener(mProximitySensorListener, mSensor);
    }
}
