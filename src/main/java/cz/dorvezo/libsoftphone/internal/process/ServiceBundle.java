/*
 * Defines the Android services the softphone starts and binds, plus an in-process binder that
 * hands callers the service object itself. A starter writes the wanted start mode into the intent
 * through updateIntentWithExtras, and onStartCommand reads that extra back and returns it to the
 * system, so the restart policy travels inside the start intent. When the system re-creates a
 * sticky service it passes a null intent, which onStartCommand treats as a restart and reports to
 * RestartedServiceRegistry so the binding side can rebind it. The four concrete subclasses add no
 * behaviour of their own.
 */
package cz.dorvezo.libsoftphone.internal.process;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.elevation.ServiceRestartPolicy;

public final class ServiceBundle {
    private static final Log LOG = PrivilegedLogProvider.createLog(ServiceBundle.class);

    /**
     * Carries a direct reference to the service, so it only helps a client in the same process,
     * which casts the received IBinder back to this class.
     */
    public static final class ServiceBinder extends Binder {
        private final cz.dorvezo.libsoftphone.internal.process.ServiceBundle.ServiceBase mInstance;

        public ServiceBinder(cz.dorvezo.libsoftphone.internal.process.ServiceBundle.ServiceBase instance) {
            mInstance = instance;
        }

        public cz.dorvezo.libsoftphone.internal.process.ServiceBundle.ServiceBase getInstance() {
            return mInstance;
        }
    }

    public static abstract class ServiceBase extends Service {
        /**
         * Intent extra key holding the int start mode that onStartCommand later returns.
         */
        private static final String START_RESULT_EXTRA = "start_result_extra";

        /**
         * Add additional intent information specifically for our services.
         */
        public static void updateIntentWithExtras(Intent targetIntent, ServiceRestartPolicy policy) {
            // NoRestart maps to START_NOT_STICKY and AttemptRestart maps to START_STICKY. Any
            // other policy leaves the intent untouched, and selectStartMode then falls back to
            // START_NOT_STICKY.
            switch (policy) {
                case NoRestart:
                    targetIntent.putExtra(START_RESULT_EXTRA, START_NOT_STICKY);
                    break;
                case AttemptRestart:
                    targetIntent.putExtra(START_RESULT_EXTRA, START_STICKY);
                    break;
            }
        }

        @Override
        public final IBinder onBind(final Intent targetIntent) {
            LOG.debug("Binding service " + this.getClass().getSimpleName());
            // Each bind call creates a new binder, and every one of them wraps this same service
            // instance.
            return new ServiceBinder(this);
        }

        @Override
        public int onStartCommand(Intent targetIntent, int flags, int startId) {
            LOG.debug("Starting service " + this.getClass().getSimpleName());
            // The system delivers a null intent when it re-creates a START_STICKY service after
            // its process was killed, so a null here marks a restart.
            if (targetIntent == null) {
                reportRestarted();
            }

            int startMode = selectStartMode(targetIntent);
            LOG.debug("Service " + this.getClass().getSimpleName() + " start mode: " + formatStartMode(startMode));
            return startMode;
        }

        private int selectStartMode(Intent targetIntent) {
            // A restarted service stays sticky so it can be restarted again. An intent without the
            // extra, or with any other value, yields START_NOT_STICKY; for example, an extra of
            // START_REDELIVER_INTENT returns START_NOT_STICKY.
            if (targetIntent == null) return START_STICKY;
            int startResult = targetIntent.getIntExtra(START_RESULT_EXTRA, START_NOT_STICKY);
            switch (startResult) {
                case START_STICKY:
                    return START_STICKY;
                default:
                    return START_NOT_STICKY;
            }
        }

        private void reportRestarted() {
            LOG.debug("Service " + this.getClass().getSimpleName() + " restarted");
            // The name is built from the runtime subclass, for example CameraService, so it
            // matches the component name the binding side used.
            RestartedServiceRegistry.getInstance().notifyServiceRestarted(new ComponentName(this, this.getClass()));
        }

        /**
         * Used only to make the start-mode log line readable.
         */
        private static String formatStartMode(int startMode) {
            switch (startMode) {
                case START_NOT_STICKY:
                    return "START_NOT_STICKY";
                case START_REDELIVER_INTENT:
                    return "START_REDELIVER_INTENT";
                case START_STICKY_COMPATIBILITY:
                    return "START_STICKY_COMPATIBILITY";
                case START_STICKY:
                    return "START_STICKY";
                default:
                    return "UNKNOWN";
            }
        }
    }

    public static final class CameraService extends ServiceBase {
    }

    public static final class LocationService extends ServiceBase {
    }

    public static final class MicrophoneService extends ServiceBase {
    }
    
    public static final class PhoneCallService extends ServiceBase {
    }
}
