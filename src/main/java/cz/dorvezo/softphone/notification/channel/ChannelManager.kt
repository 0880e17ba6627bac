package cz.dorvezo.softphone.notification.channel

import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel
import java.util.function.Consumer

/**
 * Owns the app's notification channels: creates, renames and deletes them so that they match the
 * channels edited in, one per [ChannelIntent].
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Persistent)
interface ChannelManager : ApplicationServices.Service {

    fun getChannelFor(intent: ChannelIntent): ChannelInfo?

    /**
     * @return the platform id of the channel serving [intent], empty when there is none.
     */
    fun getChannelIdFor(intent: ChannelIntent): String

    fun edit(action: Consumer<ChannelEditor>)

    /**
     * Keeps a channel the manager did not create (e.g. one of the SDK) from being deleted.
     */
    fun addPersistentChannel(channelId: String)

    fun removePersistentChannel(channelId: String)
}
