/*
 * Passes message events through as a list, and reports ready only while server message fetching is
 * inactive for the default account, or for an empty id when none is set.
 */
package cz.dorvezo.softphone.event

import cz.dorvezo.event.EventAggregator
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.event.MessageEvent
import cz.dorvezo.softphone.message.MessageUtil

class MessageEventAggregator : EventAggregator<MessageEvent, ArrayList<MessageEvent>>() {
    override fun aggregate(eventList: Collection<MessageEvent>): ArrayList<MessageEvent> {
        return ArrayList(eventList)
    }

    override fun isReady(): Boolean {
        return !MessageUtil.isFetchMsgOnServerActive(Instance.Registration.getDefaultAccountId() ?: "")
    }
}
