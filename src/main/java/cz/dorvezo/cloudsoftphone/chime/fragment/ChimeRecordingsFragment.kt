/*
 * Shows a paged list of meeting recordings and lets the user download and play them. A presenter
 * loads pages and reports back through its listener. The view is built in onCreateView and calls
 * getDownloadState and getDownloadProgress to draw each row. Downloads in flight are tracked in
 * progressMap by URL, and while any is active a runnable on the shared main handler redraws the
 * list every second. A finished download is saved to storage, and later state lookups find it
 * there as complete.
 */
package cz.dorvezo.cloudsoftphone.chime.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.android.routes.ChimeRecordingPlayback
import cz.dorvezo.cloudsoftphone.chime.data.ChimeRecording
import cz.dorvezo.cloudsoftphone.chime.data.DownloadState
import cz.dorvezo.cloudsoftphone.chime.data.StatusInfo
import cz.dorvezo.cloudsoftphone.chime.handler.ChimeMeetingHandler
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeRecordingsFragmentMvx
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeRecordingsFragmentMvxImpl
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeRecordingsFragmentPresenter
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager
import cz.dorvezo.util.DateTimeFormatter
import cz.dorvezo.util.Permissions
import cz.dorvezo.util.ToastUtil
import java.util.concurrent.TimeUnit

class ChimeRecordingsFragment : BaseMeetingsFragment<ChimeRecording>(),
    ChimeRecordingsFragmentMvx.Listener,
    ChimeRecordingsFragmentPresenter.Listener {

    private lateinit var chimeRecordingsFragmentMvx: ChimeRecordingsFragmentMvx
    private val recordingsPresenter = ChimeRecordingsFragmentPresenter()
    /**
     * Percent done for each recording URL. A key's presence alone marks that recording as
     * downloading, so each entry must be removed when its download ends.
     */
    private val progressMap = mutableMapOf<String, Int>()
    private val storagePermission = Permissions.STORAGE

    init {
        recordingsPresenter.registerListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The two function references let the view ask for each row's state and percentage
        // whenever it redraws, so it never holds its own copy of progressMap.
        chimeRecordingsFragmentMvx = ChimeRecordingsFragmentMvxImpl(
            inflater,
            container,
            recordingsPresenter.isNextPageAvailable(),
            ::getDownloadState,
            ::getDownloadProgress,
        )

        setBaseView(chimeRecordingsFragmentMvx)

        chimeRecordingsFragmentMvx.registerListener(this)

        // Runs on every view creation, and the results arrive in onGetRecordingsResponse.
        recordingsPresenter.loadRecordings()

        return chimeRecordingsFragmentMvx.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the periodic redraw so the runnable no longer calls into a destroyed view.
        AndroidUtil.handler.removeCallbacks(notifyUpdateRunnable)
    }

    override fun getItems(): List<ChimeRecording> {
        return recordingsPresenter.getRecordings()
            .toList()
    }

    override fun onSwipeRefresh() {
        recordingsPresenter.refreshRecordings()
    }

    override fun loadNextPage() {
        recordingsPresenter.loadNextPage()
    }

    override fun getErrorRes(): Int {
        return R.string.chime_meeting_cant_fetch_recordings
    }

    override fun onDownloadRecordingClicked(url: String, filename: String) {

        // Storage access is requested on every click, and nothing happens unless all permissions
        // are granted.
        this.storagePermission.request(requirePermissionRequestLauncherOwner().permissionRequestLauncher) { result ->
            if (result.allGranted()) {
                val file = FileStorageManager.getInstance().createCacheFile(filename)
                // Any leftover cache file with this name is removed, so the download starts from
                // nothing.
                file.delete()

                // Runs when the handler reports completion, whether it succeeded or failed. It
                // first drops the URL so the row stops showing as downloading, then cancels the
                // one-second redraw once no download remains.
                fun handleDownloadResult(statusInfo: StatusInfo) {
                    progressMap.remove(url)
                    if (progressMap.isEmpty()) {
                        AndroidUtil.handler.removeCallbacks(notifyUpdateRunnable)
                    }
                    if (statusInfo.success) {
                        // The stored file is looked up by name and its path shown only when saving
                        // through FileStorageManager returns non-null.
                        if (FileStorageManager.getInstance().save(file, 0, 0) != null) {
                            FileStorageManager.getInstance().getFile(filename, 0, 0)?.let { file ->
                                // Read through the app's resources: the fragment may be detached
                                // by the time the download ends.
                                ToastUtil.longToast(
                                    AndroidUtil.getResources().getString(
                                        R.string.chime_meeting_recording_downloaded,
                                        file.absolutePath
                                    )
                                )
                            }
                        }
                    } else if (statusInfo.message.isNotEmpty()) {
                        ToastUtil.longToast(statusInfo.message)
                    } else {
                        ToastUtil.longToast(R.string.chime_meeting_cant_download_recording)
                    }
                    // The view is refreshed only while it exists, since a download can end after
                    // onDestroyView.
                    if (view != null) chimeRecordingsFragmentMvx.notifyUpdate()
                    // The cache copy is deleted in every outcome, after any save has happened.
                    file.delete()
                }

                fun onProgressUpdated(value: Long, max: Long) {
                    if (max > 0) {
                        // Integer percentage: a value of 512 with a max of 2048 gives 25. A max of
                        // zero or less leaves the previous value in place.
                        progressMap[url] = (value * 100 / max).toInt()
                    }
                }

                // Marking the URL before the download starts makes its row show DOWNLOADING at 0
                // straight away. The notifyUpdate call then starts the repeating redraw.
                progressMap[url] = 0
                notifyUpdate()

                ChimeMeetingHandler.getInstance()
                    .downloadRecording(url, file, ::handleDownloadResult, ::onProgressUpdated)
            }
        }
    }

    override fun onPlayRecordingClicked(title: String, filename: String) {
        // Does nothing if the recording is not in storage yet.
        val file = FileStorageManager.getInstance().getFile(filename, 0, 0) ?: return
        requireScreen().appNavigator.navigateTo {
            destination(ChimeRecordingPlayback(file.absolutePath))
        }

    }

    /**
     * Hands the page to the base class for display, then shows at most one toast about the nearest
     * expiry.
     */
    override fun onGetRecordingsResponse(recordings: Collection<ChimeRecording>, nextPageAvailable: Boolean) {
        onRefreshed(recordings, nextPageAvailable)

        // Among recordings not downloaded yet, find the soonest one expiring in 1, 2 or 3 days.
        // Null when there is none.
        val nextExpiryDays = recordings
            .filter { recording ->
                getDownloadState(recording.url, recording.fileName) == DownloadState.NOT_STARTED
            }
            .map { recording ->
                recording
                    .expiresAt
                    .toMilliseconds()
                    .minus(
                        DateTimeFormatter.dateBoundaries.yesterday.time
                    )
                    .let(TimeUnit.MILLISECONDS::toDays)
            }
            .filter { daysUntilExpire ->
                1 <= daysUntilExpire
                    && daysUntilExpire < 4
            }
            .minOrNull()

        // Days are counted from the yesterday boundary to expiresAt and truncated, so an expiry 60
        // hours after that boundary counts as 2.
        if (nextExpiryDays != null && 1 <= nextExpiryDays && nextExpiryDays < 4) {
            ToastUtil.longToast(getString(R.string.chime_meeting_recordings_expiry_msg, nextExpiryDays.toString()))
        }
    }

    override fun onError(error: String) {
        handleFailure(error)
    }

    private fun getDownloadProgress(url: String): Int = progressMap[url] ?: 0

    /**
     * Checked in this order: a URL in progressMap is DOWNLOADING even if a stored file exists.
     * Otherwise, storage decides between NOT_STARTED and COMPLETE.
     */
    private fun getDownloadState(url: String, filename: String): DownloadState = when (progressMap.containsKey(url)) {
        true -> DownloadState.DOWNLOADING
        false -> when (FileStorageManager.getInstance().getFile(filename, 0, 0) == null) {
            true -> DownloadState.NOT_STARTED
            false -> DownloadState.COMPLETE
        }
    }

    /**
     * Redraws now and schedules the next run one second later. Removing pending callbacks first
     * keeps a single scheduled run, however often this is called.
     */
    private fun notifyUpdate() {
        AndroidUtil.handler.removeCallbacks(notifyUpdateRunnable)
        chimeRecordingsFragmentMvx.notifyUpdate()
        AndroidUtil.handler.postDelayed(notifyUpdateRunnable, 1000)
    }

    /**
     * Calls notifyUpdate, which posts the runnable again. Once started, it repeats every second
     * until it is removed in onDestroyView or when the last download ends.
     */
    var notifyUpdateRunnable: Runnable = Runnable { notifyUpdate() }

}
