package cz.dorvezo.build.host

import android.content.Context
import com.google.android.play.agesignals.AgeSignalsManager
import com.google.android.play.agesignals.AgeSignalsManagerFactory
import com.google.android.play.agesignals.testing.FakeAgeSignalsManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Host stand-in (a Robolectric shadow): Play services are absent under Robolectric, so the Play Age Signals manager
 * the app creates is the library's own test client, [FakeAgeSignalsManager], one per JVM ([manager]). A test sets
 * its next access result, signals result or exceptions; left unset, the fake fails every request, so no age check
 * passes by default.
 */
@Implements(AgeSignalsManagerFactory::class)
class ShadowAgeSignalsManagerFactory {
    companion object {
        @JvmStatic
        val manager = FakeAgeSignalsManager()

        @Implementation @JvmStatic
        fun create(context: Context): AgeSignalsManager = manager
    }
}
