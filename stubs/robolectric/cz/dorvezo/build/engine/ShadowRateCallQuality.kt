package cz.dorvezo.build.engine

import android.os.Handler
import android.os.Looper
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.softphone.call.RateCallQuality
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the provider's call rating service. It is offered when the default
 * account's settings in [EngineAccounts] turn `callRatingService` on ("1"/"true"; this setting name is the
 * stand-in's own). A posted survey is kept in [surveys] as the service received it and answered on the main thread.
 */
@Implements(RateCallQuality::class)
class ShadowRateCallQuality {
    @Implementation
    protected fun construct() {
    }

    @Implementation
    protected fun postRateSurvey(params: HashMap<String, String>, callback: RateCallQuality.Callback) {
        surveys += HashMap(params)
        Handler(Looper.getMainLooper()).post { callback.onRateSurveyPosted(true, "") }
    }

    companion object {
        /** The surveys the rating service received, oldest first. */
        val surveys = ArrayList<Map<String, String>>()

        @Implementation @JvmStatic
        fun isCallRateServiceAvailable(): Boolean =
            EngineAccounts.xml(Instance.Registration.getDefaultAccountId())?.getChildValue("callRatingService")
                .let { it == "1" || it == "true" }
    }
}
