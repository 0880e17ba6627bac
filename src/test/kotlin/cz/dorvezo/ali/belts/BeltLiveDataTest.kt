package cz.dorvezo.ali.belts

import android.os.Looper
import cz.dorvezo.build.engine.EngineBelts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlin.concurrent.thread

/** A belt's LiveData hands its observer every event the engine delivers, in order. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BeltLiveDataTest {
    @Test
    fun aValueAndTheFinishDeliveredTogetherBothReachTheObserver() {
        val live = BeltLiveData.of(EngineBelts.open(String::class.java) { "first" })
        val seen = ArrayList<String>()
        live.observeForever { seen += (it as? BeltEvent.Value)?.value ?: it.javaClass.simpleName }
        shadowOf(Looper.getMainLooper()).idle()

        // The engine, on its own thread, delivers a value and the finish before the main thread runs.
        @Suppress("UNCHECKED_CAST")
        val driver = BeltLiveData::class.java.getDeclaredField("mDriver").apply { isAccessible = true }.get(live) as BeltConsumerDriverJNI<String>
        thread { driver.consumer.onValue("second"); driver.consumer.onFinished() }.join()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("first", "second", "Finished"), seen)
    }
}
