package cz.dorvezo.build.engine

import android.os.Handler
import android.os.Looper
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.RegistrationState
import cz.dorvezo.libsoftphone.event.EventStream
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.libsoftphone.messaging.GroupChatMetadata
import cz.dorvezo.libsoftphone.messaging.GroupChatProperties
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the group chat service of Instance.GroupManagement over the event store
 * ([EngineEvents]). A request goes through only while its account is Registered, else it fails. Creating makes a
 * group stream of the members handed over and the user (marked "isMe", an admin; its address is the account's
 * username@host), with the properties' name and description as the stream's attributes; updating stores the
 * properties that are set. The answer comes on the engine's (main) loop.
 */
@Implements(Instance.GroupManagement::class)
class ShadowInstanceGroupManagement {
    companion object {
        private val main by lazy { Handler(Looper.getMainLooper()) }

        @Implementation @JvmStatic
        fun createGroupChat(accountId: String?, metadata: GroupChatMetadata, callback: Instance.GroupManagement.CreateCallback) {
            val key = if (registered(accountId)) EngineEvents.createGroup(metadata.members + me(accountId)) else null
            key?.let { EngineEvents.updateGroup(it, attributes(metadata.properties), metadata.properties.avatar?.path) }
            main.post { callback.onResult(key != null, key) }
        }

        @Implementation @JvmStatic
        fun updateGroupChat(accountId: String?, stream: EventStream, properties: GroupChatProperties, callback: Instance.GroupManagement.ResultCallback) {
            val done = registered(accountId) && EngineEvents.updateGroup(stream.key, attributes(properties), properties.avatar?.path)
            main.post { callback.onResult(done) }
        }

        private fun registered(accountId: String?) = EngineAccounts.state(accountId) == RegistrationState.Registered

        private fun attributes(properties: GroupChatProperties) = mapOf("name" to properties.name, "description" to properties.description)

        private fun me(accountId: String?): StreamParty {
            val xml = EngineAccounts.xml(accountId)
            val me = StreamParty(listOfNotNull(xml?.getChildValue("username"), xml?.getChildValue("host")).joinToString("@"))
            me.setAttribute("isMe", "1")
            me.rights = StreamParty.Rights(true)
            return me
        }
    }
}
