/*
 * Controls location tracking for the native SDK and spreads the results to subscribers. start
 * checks permission and the device location setting. It then posts the creation of a
 * LocationService through PrivilegedManager and only adopts the service if no stop came in the
 * meantime. Updates from the service move mStatus between Started and Error and are published
 * through one MutableLiveData shared by every LocationSubscription. Each change in subscribers
 * recomputes the update interval and the set of use cases pushed to the service.
 */
package cz.dorvezo.libsoftphone.internal.location;

import android.Manifest;

import androidx.lifecycle.MutableLiveData;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Util;
import cz.dorvezo.libsoftphone.internal.process.PrivilegedManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class LocationManager implements LocationService.LocationServiceListener {
    private static final Log LOG = new Log(LocationManager.class);
    private       LocationService                            mLocationService;
    private       LocationStatus                             mStatus = LocationStatus.Stopped;
    private final MutableLiveData<LocationUpdate>            mUpdates = new MutableLiveData<>();
    private final Map<LocationSubscriber, LocationSubscription> mSubscriptions = new HashMap<>();

    /**
     * Native SDK uses this as an internal API.
     */
    @JNI
    public LocationManager() {}

    @JNI
    public void start() {
        // Repeated calls while starting or running do nothing. Stopped and Error let a new start
        // attempt proceed.
        if (mStatus == LocationStatus.Starting || mStatus == LocationStatus.Started) {return;}
        if (!AndroidUtil.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            LOG.error("Could not start LocationManager, because the appropriate permissions were not set!");
            mStatus = LocationStatus.Stopped;
            return;
        }
        if (!AndroidUtil.isLocationEnabled()) {
            LOG.error("Could not start LocationManager, because the location is disabled in device settings.");
            mStatus = LocationStatus.Stopped;
            return;
        }
        // An existing service is kept as is; only a missing one triggers a new start.
        if (mLocationService == null) {
            mStatus = LocationStatus.Starting;
            // Re-publishes the current fix, or null when the latest value is not a LocationData,
            // so observers get a value while the service comes up. MutableLiveData.setValue must
            // run on the main thread.
            mUpdates.setValue(getLastLocation());
            // Creating the service is deferred to a posted task. stop() can run before the task
            // does, which is why the task checks mStatus again.
            AndroidUtil.handler.post(() -> {
                final PrivilegedManager.TaskResult startResult = PrivilegedManager.getInstance().start(LocationService::new);
                final LocationService locationService = (LocationService) startResult.get();

                if (locationService == null) {
                    LOG.error("Could not start LocationService due to: %s", startResult.getError());
                    mStatus = LocationStatus.Error;
                    // On failure, observers get the last real fix if one exists, otherwise an
                    // Unknown update.
                    mUpdates.setValue(getLastLocation() != null ? getLastLocation() : new LocationUpdate.Unknown());
                } else {
                    // stop() sets mStatus to Stopped, so any status other than Starting means this
                    // freshly created service is no longer wanted and is stopped right away.
                    if (mStatus != LocationStatus.Starting) {
                        // LocationManager was stopped, while starting the LocationService.
                        final PrivilegedManager.TaskResult stopResult = PrivilegedManager.getInstance().stop(locationService);
                        if (!stopResult.isSuccess())
                            LOG.error("Could not stop unused LocationService due to: %s", stopResult.getError());

                        return;
                    }
                    // The service must be stored before refreshClientUpdateInterval, which returns
                    // early while mLocationService is null. Subscriptions made during Starting are
                    // applied only at this point.
                    mLocationService = locationService;
                    refreshClientUpdateInterval();
                    locationService.setServiceListener(this);
                }
            });
        }
    }

    @JNI
    public void stop() {
        if (mLocationService != null) {
            final PrivilegedManager.TaskResult stopResult = PrivilegedManager.getInstance().stop(mLocationService);
            if (!stopResult.isSuccess())
                LOG.error("Could not stop LocationService due to: %s", stopResult.getError());

            mLocationService = null;
        }
        // Set even when no service exists yet, so a start still pending in the posted task
        // discards its service.
        mStatus = LocationStatus.Stopped;
    }

    @Override
    public void onLocationUpdate(LocationUpdate locationUpdate) {
        // Only LocationData and Unknown change the status; any other LocationUpdate subtype is
        // published without touching it.
        if (locationUpdate instanceof LocationData) {
            mStatus = LocationStatus.Started;
        } else if (locationUpdate instanceof LocationUpdate.Unknown) {
            mStatus = LocationStatus.Error;
        }
        mUpdates.setValue(locationUpdate);
    }

    private void refreshClientUpdateInterval() {
        // With no subscribers, the service keeps whatever interval and use cases it already had.
        if (mLocationService == null || mSubscriptions.isEmpty()) {
            return;
        }
        // set the finest update interval according to all client needs
        int[] updateIntervals = mSubscriptions.keySet().stream().map(LocationSubscriber::getUpdateIntervalSeconds).mapToInt(i -> i).toArray();
        Set<LocationUseCase> useCases = mSubscriptions.keySet().stream().map(LocationSubscriber::getUseCase).collect(Collectors.toSet());
        // Subscriber intervals are in seconds and are turned into milliseconds after taking their
        // gcd. For subscribers asking for 10 s and 15 s, gcd is 5, giving 5000 ms, so both can be
        // served from one update stream.
        int gcd = Util.gcd(updateIntervals)*1000;
        // A non-positive gcd falls back to DEFAULT_UPDATE_INTERVAL_MS (1000). Otherwise the
        // interval is at least MIN_UPDATE_INTERVAL_MS (250).
        int interval = gcd > 0 ? Math.max(gcd, LocationService.MIN_UPDATE_INTERVAL_MS) : LocationService.DEFAULT_UPDATE_INTERVAL_MS;
        mLocationService.setClientUpdateIntervalMs(interval);
        mLocationService.setUseCases(useCases);
    }

    @JNI
    public void subscribeForLocationUpdates(LocationSubscriber locationSubscriber) {
        // A subscriber that is already registered is ignored, so it is never attached twice to
        // mUpdates.
        if (mSubscriptions.containsKey(locationSubscriber)) {return;}
        var subscription = new LocationSubscription(mUpdates, locationSubscriber);
        subscription.activate();
        mSubscriptions.put(locationSubscriber, subscription);
        refreshClientUpdateInterval();
    }

    @JNI
    public void unSubscribeFromLocationUpdates(LocationSubscriber locationSubscriber) {
        LocationSubscription subscription;
        // Unknown subscribers are ignored. A removed one is closed before the interval is
        // recomputed for those that remain.
        if ((subscription = mSubscriptions.remove(locationSubscriber)) != null) {
            subscription.close();
            refreshClientUpdateInterval();
        }
    }

    @JNI
    public LocationData getLastLocation() {
        LocationUpdate value = mUpdates.getValue();
        // Returns null both before the first fix and after an Unknown update, because only the
        // latest published value is kept.
        if (value instanceof LocationData) return (LocationData) value;
        return null;
    }

    @JNI
    public LocationStatus getStatus() {
        return mStatus;
    }
}
