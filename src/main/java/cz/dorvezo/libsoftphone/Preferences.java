package cz.dorvezo.libsoftphone;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Log;

/**
 * Engine settings. The engine creates the app's subclass through its @JNI constructor and
 * exposes it as {@link Instance#preferences}. Each key reads and writes the engine's value by name.
 */
public class Preferences {

    private static final Log LOG = new Log(Preferences.class);

    /**
     * Read-only preference key.
     */
    public static class ROKey<T> {
        @NonNull
        public final String name;

        public ROKey(@NonNull String name) {
            this.name = name;
        }

        @NonNull
        public String getName() {
            return name;
        }

        /**
         * @return the current value held by the engine.
         */
        public native T get();

        /**
         * @return true when the value changed in the settings change being reported.
         */
        public native boolean hasChanged();

        @NonNull
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Writable preference key.
     */
    public static class Key<T> extends ROKey<T> {
        public Key(@NonNull String name) {
            super(name);
        }

        public native void set(T value);

        /**
         * Resets the value to its default.
         */
        public native void reset();

        /**
         * Replaces the default value of this key; called from {@link #overrideDefaults()}.
         */
        public native void overrideDefault(T value);
    }

    public Key<Boolean> echoSuppression = new Key<>("echoSuppression");
    public Key<Integer> samplingRateOverride = new Key<>("samplingRateOverride");
    public Key<Boolean> trafficLogging = new Key<>("trafficLogging");
    public Key<Boolean> useLegacyStream = new Key<>("useLegacyStream");
    public Key<Boolean> useProximitySensorForIncomingCalls = new Key<>("useProximitySensorForIncomingCalls");
    public Key<String> initialWizardSteps = new Key<>("initialWizardSteps");
    public Key<String> incomingCallsMode = new Key<>("icm");
    public Key<Boolean> pushNotificationsEnabled = new Key<>("pushNotificationsEnabled");
    public Key<String> voiceMessageFormat = new Key<>("voiceMessageFormat");
    public Key<String> recordingStorage = new Key<>("recordingStorage");
    public Key<Integer> volumeBoostMicrophone = new Key<>("volumeBoostMicrophone");
    public Key<Integer> volumeBoostPlayback = new Key<>("volumeBoostPlayback");
    public Key<Boolean> t9ContactsSearch = new Key<>("t9ContactsSearch");
    public Key<Boolean> rateAppEnabled = new Key<>("rateAppEnabled");
    public Key<Integer> rateAfterCallCount = new Key<>("rateAfterCallCount");
    public Key<Long> lastRateAppQuery = new Key<>("lastRateAppQuery");
    public Key<String> wsContactsUrl = new Key<>("wsContactsUrl");
    public Key<String> cardDavPrincipalUrl = new Key<>("cardDavPrincipalUrl");
    public Key<String> cardDavUsername = new Key<>("cardDavUsername");
    public Key<Boolean> googleAskForLogin = new Key<>("googleAskForLogin");
    public Key<String> googleAuthorizationCode = new Key<>("googleAuthorizationCode");
    public Key<Boolean> office365AskForLogin = new Key<>("office365AskForLogin");
    public Key<String> office365AuthorizationCode = new Key<>("office365AuthorizationCode");

    @JNI
    public Preferences() {
    }

    /**
     * Called by the engine before the stored values are loaded; subclasses change defaults here.
     */
    @JNI
    protected void overrideDefaults() {
    }

    /**
     * Logs an exception raised while working with the engine.
     */
    public void logException(@NonNull Throwable t) {
        LOG.error(t);
    }
}
