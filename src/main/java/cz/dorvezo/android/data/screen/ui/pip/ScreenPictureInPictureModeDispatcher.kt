/*
 * Connects an activity's picture-in-picture events to screen-level code. Mode-change infos passed
 * to accept go to every registered consumer. UI state pushed through
 * onPictureInPictureUiStateChanged is kept in a state flow, which can be read as a snapshot or
 * collected. Picture-in-picture requests, whether from requestPictureInPictureMode or from the
 * back gesture, call each request listener with the wrapped PictureInPictureMode. An ON_DESTROY
 * lifecycle event empties both listener lists.
 */
package cz.dorvezo.android.data.screen.ui.pip

import androidx.activity.OnBackPressedDispatcher
import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.core.util.Consumer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cz.dorvezo.android.data.screen.backgesture.onBackPressed
import cz.dorvezo.commons.Disposable
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class ScreenPictureInPictureModeDispatcher(
    private val pictureInPictureMode: PictureInPictureMode,
    onBackPressedDispatcher: OnBackPressedDispatcher,
) : PictureInPictureModeDispatcher, Consumer<PictureInPictureModeChangedInfo>,
    LifecycleEventObserver {

    /**
     * Copy-on-write lists let a listener add or remove listeners while a dispatch is running,
     * because forEach walks a snapshot taken when the iteration starts.
     */
    private val onPictureInPictureModeChangedListeners =
        CopyOnWriteArrayList<Consumer<PictureInPictureModeChangedInfo>>()

    private val onPictureInPictureModeRequestedListeners =
        CopyOnWriteArrayList<(PictureInPictureMode) -> Unit>()

    /**
     * Starts from a default state, so readers get a value before any update arrives.
     */
    private val pictureInPictureUiStateFlow = MutableStateFlow(PictureInPictureUiStateCompat())

    // Back press requests picture-in-picture; enabled only while request listeners exist
    private val onBackPressedCallback = onBackPressed(false) {
        onPictureInPictureModeRequested()
    }.also(onBackPressedDispatcher::addCallback)

    override fun requestPictureInPictureMode() {
        onPictureInPictureModeRequested()
    }

    override fun closePictureInPictureMode() {
        pictureInPictureMode.closePictureInPictureMode()
    }

    override fun updatePictureInPictureParams(params: PictureInPictureParamsCompat) {
        pictureInPictureMode.setPictureInPictureParams(params)
    }

    override fun onPictureInPictureModeRequested(
        scope: (PictureInPictureMode) -> Unit,
    ): Disposable = onPictureInPictureModeRequestedListeners.run {
        add(scope)
        // The enabled flag is recomputed from the list contents rather than toggled. For example,
        // with two registrations, disposing one leaves back handling enabled. A lambda registered
        // twice is only removed once per dispose.
        onBackPressedCallback.isEnabled = isNotEmpty()
        Disposable.fromRunnable {
            remove(scope)
            onBackPressedCallback.isEnabled = isNotEmpty()
        }
    }

    override val pictureInPictureUiState: PictureInPictureUiStateCompat
        get() = pictureInPictureUiStateFlow.value


    override fun observePictureInPictureUiState(): Flow<PictureInPictureUiStateCompat> {
        return pictureInPictureUiStateFlow
    }


    override fun accept(value: PictureInPictureModeChangedInfo) {
        onPictureInPictureModeChangedListeners.forEach { listener ->
            listener.accept(value)
        }
    }

    override fun addOnPictureInPictureModeChangedListener(
        listener: Consumer<PictureInPictureModeChangedInfo>,
    ) {
        onPictureInPictureModeChangedListeners.add(listener)
    }

    override fun removeOnPictureInPictureModeChangedListener(
        listener: Consumer<PictureInPictureModeChangedInfo>,
    ) {
        onPictureInPictureModeChangedListeners.remove(listener)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            //detach all known listeners
            onPictureInPictureModeChangedListeners.clear()
            onPictureInPictureModeRequestedListeners.clear()
        }
    }

    /**
     * This is shared by back-press handling and requestPictureInPictureMode. With no listeners
     * registered, it does nothing.
     */
    fun onPictureInPictureModeRequested() {
        onPictureInPictureModeRequestedListeners.forEach { listener ->
            listener(pictureInPictureMode)
        }
    }

    fun onPictureInPictureUiStateChanged(pipState: PictureInPictureUiStateCompat) {
        // The lambda ignores the previous value, so this simply replaces it. StateFlow does not
        // re-emit a state equal to the current one.
        pictureInPictureUiStateFlow.update { pipState }
    }
}
