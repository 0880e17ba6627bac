package cz.dorvezo.cloudsoftphone.chime

import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView

import androidx.core.content.res.ResourcesCompat

import cz.dorvezo.activity.GuiAbstractScreen
import cz.dorvezo.android.data.screen.decor.InsetsBehavior
import cz.dorvezo.android.data.screen.decor.SystemBarsBehavior
import cz.dorvezo.android.data.screen.decor.SystemBarsVisibility
import cz.dorvezo.android.routes.ChimeRecordingPlayback
import cz.dorvezo.gui.softphone.R

import javax.inject.Inject

class RecordingPlaybackActivity @Inject constructor() : GuiAbstractScreen<ChimeRecordingPlayback>() {

    companion object {
        /**
         * Scheme prepended to recording paths that do not already carry it.
         */
        const val FILE_PATH_START = "file://"
    }

    override fun onCreate(routeData: ChimeRecordingPlayback, savedInstanceState: Bundle?) {
        super.onCreate(routeData, savedInstanceState)
        setContentView(R.layout.player_activity)

        findViewById<WebView>(R.id.player_view)!!.also {
            it.settings.allowFileAccess = true
            it.settings.javaScriptEnabled = true
            // Lets the autoplay attribute start playback without a tap.
            it.settings.mediaPlaybackRequiresUserGesture = false
            val path = routeData.recordingPath
            val pathStart = if (path.startsWith(FILE_PATH_START)) "" else FILE_PATH_START
            // htmlEncode escapes quotes and ampersands so the path stays inside the src attribute.
            it.loadDataWithBaseURL(
                null,
                "<!DOCTYPE html>" +
                        "<html>" +
                        "<body style=\"background-color: #000;\">" +
                        "<video width=\"100%\" height=\"100%\" style=\"background-color: #000; left:0, top: 0; right: 0; bottom: 0; position: fixed; overflow: hidden;\" src=\"$pathStart${TextUtils.htmlEncode(path)}\" controls autobuffer autoplay>" +
                        "</video>" +
                        "</body>" +
                        "</html>",
                null,
                "UTF-8",
                null
            )
        }

        insetsController.apply {
            navigationBarColor = ResourcesCompat.getColor(resources, R.color.chime_home_bg_color, null)
            statusBarColor = ResourcesCompat.getColor(resources, R.color.chime_home_bg_color, null)
            setNavigationBarBehavior(InsetsBehavior.RenderContentBehind)
            setStatusBarBehavior(InsetsBehavior.RenderContentBehind)
            setImeBehavior(InsetsBehavior.RenderContentBehind)
            setStatusBarVisibility(SystemBarsVisibility.Hidden)
            setNavigationBarVisibility(SystemBarsVisibility.Hidden)
            // Hidden bars reappear only briefly after a swipe, keeping the video full screen.
            setSystemBarsBehavior(SystemBarsBehavior.ShowTransientBySwipe)
        }
        setStatusBarColor(getColor(R.color.chime_home_bg_color))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Looked up again with a safe call, so nothing happens if the view is not found.
        findViewById<WebView>(R.id.player_view)?.destroy()
    }

    /**
     * Left empty so the base screen attaches no toolbar background observer here.
     */
    override fun attachDefaultToolbarBackgroundObserver() {}
}
