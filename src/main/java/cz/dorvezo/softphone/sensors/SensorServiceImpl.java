/*
 * Exposes the proximity state as an application service. acquireDependencies builds the
 * sensor-backed LiveData from the system SensorManager, and getProximityState wraps it so that
 * observers see only changes. acquireDependencies must run first, or the source field is still
 * null.
 */
package cz.dorvezo.softphone.sensors;

import android.hardware.SensorManager;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import cz.dorvezo.ali.sm.ServiceResolver;
import cz.dorvezo.startup.ApplicationServices;

import java.util.Objects;

public class SensorServiceImpl extends ApplicationServices.ServiceImpl implements SensorsService {
    private LiveData<ProximityState> mProximityStateMutableLiveData;

    @Override
    public void acquireDependencies(ServiceResolver<ApplicationServices.Service> resolver) {
        super.acquireDependencies(resolver);

        // requireNonNull throws at once if the system returns no SensorManager.
        var sensorManager = Objects.requireNonNull(ContextCompat.getSystemService(this, SensorManager.class));
        mProximityStateMutableLiveData = new ProximitySensorLiveData(sensorManager);
    }

    @Override
    public LiveData<ProximityState> getProximityState() {
        // Each call makes a new wrapper, so Covered followed by Covered reaches its observers
        // once.
        return Transformations.distinctUntilChanged(mProximityStateMutableLiveData);
    }
}
