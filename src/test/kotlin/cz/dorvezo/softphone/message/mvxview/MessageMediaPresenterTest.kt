package cz.dorvezo.softphone.message.mvxview

import android.net.Uri
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.softphone.message.data.GalleryItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The attachments picked for a message are checked together; one the user removes while they are being checked
 * leaves the others to be checked and marked ready.
 */
@RunWith(RobolectricTestRunner::class)
class MessageMediaPresenterTest {
    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override val lifecycle: Lifecycle get() = registry
    }

    @Test
    fun anItemRemovedWhileTheBatchIsCheckedLeavesTheOthersReady() {
        owner.registry.currentState = Lifecycle.State.RESUMED
        val dir = ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir
        val (first, second) = listOf("notes.txt", "report.txt").map { name ->
            Uri.fromFile(File(dir, name).apply { writeText("text of $name") })
        }
        val presenter = MessageMediaPresenter(owner, null)

        presenter.addMedia(listOf(GalleryItem(first, "text/plain"), GalleryItem(second, "text/plain")))
        presenter.deleteMediaItem(presenter.getMediaItemsInfo().single { it.mediaItem.uri == first }.mediaItem)
        // The check runs on a background dispatcher and hands its result back to the main thread.
        var waits = 0
        while (!presenter.getMediaItemsInfo().all { it.processState.isReady() } && waits++ < 100) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }

        assertEquals(listOf(second to MessageMediaPresenter.ProcessState.READY),
            presenter.getMediaItemsInfo().map { it.mediaItem.uri to it.processState })
    }
}
