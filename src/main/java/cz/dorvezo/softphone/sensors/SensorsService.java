package cz.dorvezo.softphone.sensors;

import androidx.lifecycle.LiveData;

import cz.dorvezo.startup.ApplicationServices;
import cz.dorvezo.startup.ServiceRuntimeLevel;

/**
 * A provider of information from all kinds of hardware sensors.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Persistent)
public interface SensorsService extends ApplicationServices.Service {
    /**
     * Retrieve the latest known state of the proximity sensor.
     * @return LiveData which always proposes the latest state of the sensor.
     */
    LiveData<ProximityState> getProximityState();

    /**
     * Covered means the first sensor value was exactly zero. Any other value maps to NotCovered.
     */
    enum ProximityState {
        Covered,
        NotCovered,
    }
}
