package cz.dorvezo.softphone.call;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Pointer;

import java.util.HashMap;

/**
 * Sends a call quality rating to the provider's rating service. Native setup runs in the
 * constructor, so every instance has it done before a survey can be posted.
 */
public class RateCallQuality extends Pointer {

    public RateCallQuality() {
        construct();
    }

    @JNI
    private native void construct();

    /**
     * @return true when the provider offers a call rating service.
     */
    @JNI
    public static native boolean isCallRateServiceAvailable();

    /**
     * Posts the survey; its parameters are sent as they are. The callback gets the outcome.
     */
    @JNI
    public native void postRateSurvey(HashMap<String, String> params, Callback callback);

    /**
     * Receives the answer of {@link #postRateSurvey} from native code.
     */
    @JNI
    public interface Callback {
        @JNI
        void onRateSurveyPosted(boolean result, String message);
    }
}
