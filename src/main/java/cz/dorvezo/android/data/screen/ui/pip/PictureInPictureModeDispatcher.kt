/*
 * Declares the picture-in-picture entry point: callers register a scope that receives a
 * PictureInPictureMode when entry is requested, and read UI state as a flow, as LiveData or as a
 * current value.
 */
package cz.dorvezo.android.data.screen.ui.pip

import androidx.core.app.OnPictureInPictureModeChangedProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import cz.dorvezo.commons.Disposable
import kotlinx.coroutines.flow.Flow

interface PictureInPictureModeDispatcher : OnPictureInPictureModeChangedProvider {
    fun onPictureInPictureModeRequested(scope: (PictureInPictureMode) -> Unit): Disposable
    fun observePictureInPictureUiState(): Flow<PictureInPictureUiStateCompat>

    fun requestPictureInPictureMode()
    /**
     * The default converts the flow with asLiveData, so values are collected only while the
     * LiveData has active observers.
     */
    fun observePictureInPictureUiStateLiveData(): LiveData<PictureInPictureUiStateCompat> =
        observePictureInPictureUiState().asLiveData()
    val pictureInPictureUiState: PictureInPictureUiStateCompat
    fun updatePictureInPictureParams(params: PictureInPictureParamsCompat)
    fun closePictureInPictureMode()
}
