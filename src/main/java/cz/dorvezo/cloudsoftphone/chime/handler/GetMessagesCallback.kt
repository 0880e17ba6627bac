/*
 * Routes a messages result to one of two lambdas. On success it passes the messages and page start
 * along with the notBefore and recent values fixed at construction, so the receiver knows which
 * request this page answers.
 */
package cz.dorvezo.cloudsoftphone.chime.handler

import cz.dorvezo.cloudsoftphone.chime.data.ChimeChatMessage
import cz.dorvezo.cloudsoftphone.chime.data.StatusInfo
import cz.dorvezo.cloudsoftphone.chime.handler.callback.MeetingHandlerCallback

class GetMessagesCallback(private val successCallback : (messages: Array<ChimeChatMessage>, pageStart:String, notBefore: String, recent:Boolean) -> Unit,
                          private val notBefore: String,
                          private val recent: Boolean,
                          private val errorCallback: (statusInfo: StatusInfo) -> Unit
) : MeetingHandlerCallback {
    /**
     * A failed status goes only to errorCallback; the messages and page start are then dropped.
     */
    override fun onGetMessages(messages: Array<ChimeChatMessage>, pageStart: String, info: StatusInfo) {
        if (info.success) {
            successCallback.invoke(messages, pageStart, notBefore, recent)
        } else {
            errorCallback.invoke(info)
        }
    }
}
