/*
 * Privileged context that holds the Location privilege and wraps the Google Play fused location
 * client. onCreate gets the client and an optional LocationStateManager. onStart reports the use
 * cases and starts tracking on a dedicated HandlerThread, and onStop reverses both. Each location
 * result is converted and posted to AndroidUtil.handler before reaching the listener. A 15 second
 * watchdog reports Unknown whenever no result arrives in time.
 */
package cz.dorvezo.libsoftphone.internal.location;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.HandlerThread;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.elevation.Privilege;
import cz.dorvezo.libsoftphone.internal.process.PrivilegedContext;
import cz.dorvezo.libsoftphone.support.SDKServices;

import java.util.EnumSet;
import java.util.Set;

public class LocationService extends PrivilegedContext {
    public static final int DEFAULT_UPDATE_INTERVAL_MS = 1000;
    public static final int MIN_UPDATE_INTERVAL_MS = 250;
    /**
     * Time allowed without a location result before the watchdog reports Unknown; the watchdog is
     * re-armed by each result.
     */
    public static final int LOCATION_TIMEOUT_MS = 15000;

    private static final Log LOG = new Log(LocationService.class);
    private HandlerThread mServiceThread;
    private FusedLocationProviderClient mClient;
    private LocationServiceListener mServiceListener;
    private int mClientUpdateIntervalMs = DEFAULT_UPDATE_INTERVAL_MS;
    private Set<LocationUseCase> mUseCases;
    private LocationStateManager mLocationStateManager;
    /**
     * Runs on AndroidUtil.handler after LOCATION_TIMEOUT_MS without a result. Because it re-arms
     * itself, Unknown is reported every 15 s until a result arrives or tracking stops.
     */
    private final Runnable mLocationTimeoutCb = () -> {
        LOG.warning("Location update timeout ran out.");
        if (mServiceListener != null) {
            mServiceListener.onLocationUpdate(new LocationUpdate.Unknown());
        }
        // schedule the next timeout right away to keep timeouts rolling
        postLocationTimeoutCallback();
    };
    private final LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Results arriving before a listener is set are dropped and do not re-arm the
            // watchdog.
            if (mServiceListener != null) {
                // successful location update, restart the error timeout callback, and
                // dispatch it to the location manager
                postLocationTimeoutCallback();
                final Location location = locationResult.getLastLocation();
                // The listener is called on AndroidUtil.handler, not on the tracking thread. A
                // result without a last location is reported as Unknown.
                AndroidUtil.handler.post(() -> {
                    LocationUpdate locationData = location != null
                            ? new LocationData(location.getLatitude(), location.getLongitude(), location.getAccuracy())
                            : new LocationUpdate.Unknown();
                    mServiceListener.onLocationUpdate(locationData);
                });
            }
        }
    };

    public LocationService() {
        super(EnumSet.of(Privilege.Location));
    }

    public void setClientUpdateIntervalMs(int updateIntervalMs) {
        // An unchanged interval skips rebuilding the request.
        if (mClientUpdateIntervalMs == updateIntervalMs) {
            return;
        }
        this.mClientUpdateIntervalMs = updateIntervalMs;

        // Build a new LocationRequest from the new update interval.
        LocationRequest locationRequest = new LocationRequest.Builder(
                Priority.PRIORITY_HIGH_ACCURACY,
                this.mClientUpdateIntervalMs).build();

        // Before tracking starts this only stores the interval, which startLocationTracking uses
        // later. During tracking the request is registered again with the same callback, which
        // replaces the earlier request.
        updateLocationRequest(locationRequest);
    }

    public void setUseCases(Set<LocationUseCase> useCases) {
        // The check compares references, so a new but equal set is still stored and forwarded.
        // LocationManager builds a fresh set on every refresh.
        if (useCases == null || useCases == mUseCases) {
            return;
        }
        mUseCases = useCases;
        if (mLocationStateManager != null) {
            mLocationStateManager.onStateChanged(useCases);
        }
    }

    public void setServiceListener(LocationServiceListener serviceListener) {
        mServiceListener = serviceListener;
    }

    /**
     * Interface for receiving location updates from {@link LocationService}.
     */
    @FunctionalInterface
    public interface LocationServiceListener {
        /**
         * get called if new location data arrives.
         *
         * @param locationUpdate new {@link LocationUpdate}; a {@link LocationUpdate.Unknown} when no location
         *                       could be determined.
         */
        void onLocationUpdate(LocationUpdate locationUpdate);
    }

    @Override
    public void onCreate() {
        mClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationStateManager = SDKServices.get(LocationStateManager.class);
    }

    @Override
    public void onStart() {
        if (mLocationStateManager != null) {
            // Reports the use cases set before start; setUseCases forwards later changes directly.
            mLocationStateManager.onStateChanged(mUseCases);
        }
        startLocationTracking();
    }

    @Override
    public void onStop() {
        if (mLocationStateManager != null) {
            mLocationStateManager.onLocationStateFinished();
        }
        stopLocationTracking();
    }

    @Override
    public void onDestroy() {
        mClient = null;
    }

    @SuppressLint("MissingPermission")
    private void startLocationTracking() {
        mServiceThread = new HandlerThread(LOG.getTag());
        // The thread has to be running before updateLocationRequest, which skips registration
        // unless the thread is alive.
        mServiceThread.start();
        LocationRequest locationRequest = new LocationRequest.Builder(
                Priority.PRIORITY_HIGH_ACCURACY,
                mClientUpdateIntervalMs).build();
        updateLocationRequest(locationRequest);
        if (mClient != null) {
            // A one-off high-accuracy request with no cancellation token. Its returned Task is not
            // observed, so only results through mLocationCallback reach the listener.
            mClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null);
        }
        postLocationTimeoutCallback();
    }

    public void stopLocationTracking() {
        // Expects tracking to have started and onDestroy not to have run, since mClient and
        // mServiceThread are used without null checks.
        mClient.removeLocationUpdates(mLocationCallback);
        AndroidUtil.handler.removeCallbacks(mLocationTimeoutCb);
        mServiceThread.quitSafely();
        mServiceThread = null;
    }


    /**
     * Updates the locationRequest of the fusedLocationProviderClient.
     *
     * @param locationRequest The new locationRequest.
     */
    private void updateLocationRequest(LocationRequest locationRequest ) {
        // Registration happens only while a client exists and the tracking thread is alive.
        if (mClient != null && mServiceThread != null && mServiceThread.isAlive()) {
            mClient.requestLocationUpdates(
                    locationRequest,
                    mLocationCallback,
                    mServiceThread.getLooper());
        }
    }

    private void postLocationTimeoutCallback() {
        // Removing before posting keeps a single pending watchdog, so each call moves the deadline
        // to 15 s from now.
        AndroidUtil.handler.removeCallbacks(mLocationTimeoutCb);
        AndroidUtil.handler.postDelayed(mLocationTimeoutCb, LOCATION_TIMEOUT_MS);
    }
}
