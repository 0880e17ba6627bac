package cz.dorvezo.build.engine

import android.os.Handler
import android.os.Looper
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.data.StatusInfo
import cz.dorvezo.cloudsoftphone.chime.handler.ChimeMeetingHandler
import cz.dorvezo.cloudsoftphone.chime.handler.callback.MeetingHandlerCallback
import cz.dorvezo.preferences.CloudphonePreferences
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.IOException
import java.util.concurrent.Executors

/**
 * Engine stand-in (a Robolectric shadow): the engine's meetings requests, so far the list of the user's meeting rooms.
 * A page is asked, on a worker thread, from the meetings management server the conferencingManagementHost setting
 * names (a host is reached over https, a full address as it is; the build's MeetingsServer serves one on this
 * machine), as GET /meetings?pageToken=; its rooms and next page token go to the callback's onGetMeetings on the main
 * thread, where the engine answers. A refused request reports the server's status code and text, an unreachable or
 * unset server a failure with the error's text.
 */
@Implements(ChimeMeetingHandler::class)
class ShadowChimeMeetingHandler {
    @Implementation
    fun getMeetingsNative(pageToken: String, callback: MeetingHandlerCallback) {
        val host = CloudphonePreferences.instance().conferencingManagementHost.get().orEmpty()
        worker.execute {
            val answer: Triple<Array<ChimeMeetingRoom>, String, StatusInfo> = try {
                if (host.isEmpty()) throw IOException("no meetings server")
                val base = if ("://" in host) host.trimEnd('/') else "https://$host"
                val reply = ShadowInitialDownloader.get(base, "meetings", "pageToken" to pageToken)
                if (reply.code != 200) {
                    Triple(emptyArray(), "", StatusInfo(false, reply.code.toString(), String(reply.body)))
                } else {
                    val page = JSONObject(String(reply.body))
                    val list = page.getJSONArray("meetings")
                    Triple(Array(list.length()) { room(list.getJSONObject(it)) }, page.optString("nextPageToken"), StatusInfo(true))
                }
            } catch (e: IOException) {
                Triple(emptyArray(), "", StatusInfo(false, errorMessage = e.message.orEmpty()))
            }
            Handler(Looper.getMainLooper()).post { callback.onGetMeetings(answer.first, answer.second, answer.third) }
        }
    }

    private fun room(json: JSONObject) = ChimeMeetingRoom(
        id = json.getLong("id"),
        version = json.optLong("version"),
        name = json.optString("name"),
        personal = json.optBoolean("personal"),
        mediaRegion = json.optString("mediaRegion"),
    )

    companion object {
        private val worker = Executors.newSingleThreadExecutor { Thread(it, "engine-meetings").apply { isDaemon = true } }
    }
}
