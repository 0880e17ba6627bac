/*
 * Keeps the system's notification channels in line with a map from ChannelIntent to ChannelInfo.
 * Callers change that map only through edit, which hands a fresh editor to their action and then
 * runs sync. sync builds the new map, deletes system channels that no entry or persistent id
 * claims, creates missing ones and re-creates any whose localized name differs. Channel ids are
 * derived from each ChannelInfo, so a changed describeContents() result gives a new channel. After
 * a strings reset, the rename pass runs again on the main thread for the current entries.
 */
package cz.dorvezo.softphone.notification.channel.impl

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.os.Handler
import android.os.Looper
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.libsoftphone.internal.NotificationManagerOEMCompat
import cz.dorvezo.softphone.notification.channel.ChannelEditor
import cz.dorvezo.softphone.notification.channel.ChannelEditorImpl
import cz.dorvezo.softphone.notification.channel.ChannelInfo
import cz.dorvezo.softphone.notification.channel.ChannelIntent
import cz.dorvezo.softphone.notification.channel.ChannelManager
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.util.digestSHA1ToHex
import java.util.function.Consumer

class ChannelManagerImpl(
    private val context: Context,
) : ApplicationServices.ServiceImpl(), ChannelManager {
    companion object {
        val LOG = Log(ChannelManagerImpl::class.java)
    }

    private val notificationManager: NotificationManager =
        context.getSystemService(NotificationManager::class.java)

    /**
     * Holds the channel from the last sync for each intent. sync replaces the whole map at its
     * end.
     */
    private val channelStates = mutableMapOf<ChannelIntent, ChannelInfo>()
    /**
     * These ids are only protected from deletion in sync. They are never created here, and they
     * survive even when no managed entry uses them.
     */
    private val persistentChannels = mutableSetOf<String>()

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Names are read from resources each time, so after a strings reset a rename pass is posted to
     * the main looper to push the new names to the system.
     */
    init {
        AndroidUtil.stringsLoader.addOnResetListener {
            handler.post {
                renameChannels(channelStates.values.toSet())
            }
        }
    }

    override fun getChannelFor(intent: ChannelIntent): ChannelInfo? {
        return channelStates[intent]
    }

    /**
     * Returns an empty string instead of null when no channel is registered for the intent.
     */
    override fun getChannelIdFor(intent: ChannelIntent): String {
        return channelStates[intent]?.channelId ?: ""
    }

    override fun edit(action: Consumer<ChannelEditor>) {
        ChannelEditorImpl().apply {
            action.accept(this)
            // sync runs after the action, so all changes made in one edit are applied in a single
            // pass.
            sync(this)
        }
    }

    override fun addPersistentChannel(channelId: String) {
        persistentChannels += channelId
    }

    override fun removePersistentChannel(channelId: String) {
        persistentChannels -= channelId
    }

    private fun sync(editorImpl: ChannelEditorImpl) {
        // The set is mutable so the filter below can strip the managed ids from it, leaving only
        // unmanaged system channels.
        val presentChannels = notificationManager.notificationChannels
            .map { it.id }
            .toMutableSet()

        LOG.debug("Current channels: ${presentChannels.joinToString(", ")}")

        // The stored map is replaced only after the system calls, so an exception partway through
        // keeps the old state.
        val channelStates = LinkedHashMap(channelStates)
        channelStates.putAll(editorImpl.updatedChannels)

        // Removals are applied after updates, so an intent both updated and removed in one edit
        // ends up removed.
        for (intent in editorImpl.removedChannels) {
            channelStates.remove(intent)
        }

        LOG.debug("Managed channels: ${channelStates.values.joinToString(", ") { it.channelId }}")
        LOG.debug("Managed persistent channels: ${persistentChannels.joinToString(", ")}")

        // Create any channels that don't exist
        val newChannels = channelStates.values
            .filter { !presentChannels.remove(it.channelId) }
        // The filter above must run first, because it strips the managed ids from this set.
        // Example: the system has a, b, p and miscellaneous, the managed ids are a and c, and p is
        // persistent. The filter yields c and leaves b, p and miscellaneous, so only b is deleted
        // and only c is created.
        presentChannels
            .filter { it !in persistentChannels }
            .filter { it != "miscellaneous" }
            .takeIf { it.isNotEmpty() }
            ?.apply { LOG.info("Deleting channels " + joinToString(", ")) }
            ?.forEach { NotificationManagerOEMCompat.deleteNotificationChannel(notificationManager, it) }

        val createdChannels = newChannels.map { it.toChannelImpl() }
        if (createdChannels.isNotEmpty()) {
            LOG.info("Creating channels " + createdChannels.joinToString(", ") { channel -> channel.id })
        }
        NotificationManagerOEMCompat.createNotificationChannels(notificationManager, createdChannels)

        // Rename any existing channels that have different names
        renameChannels(channelStates.values.toSet())
        this.channelStates.clear()
        this.channelStates.putAll(channelStates)
    }

    /**
     * Compares each wanted name with the name the system holds and re-submits the channels that
     * differ.
     */
    private fun renameChannels(channels: Set<ChannelInfo>) {
        val existingChannelNames = notificationManager.notificationChannels.associate { it.id to it.name }
        val required = channels.associateWith { requiredChannel -> requiredChannel.channelName }
        val toRename = mutableMapOf<ChannelInfo, CharSequence>()
        for ((channelInfo, requiredName) in required) {
            val channelId = channelInfo.channelId
            // An id missing from the system compares as null here, so it is rebuilt as well.
            // Submitting an existing id to createNotificationChannels updates its name.
            if (existingChannelNames[channelId] != requiredName) {
                toRename[channelInfo] = requiredName
            }
        }
        val rebuiltChannels = toRename.keys.map { it.toChannelImpl() }
        if (rebuiltChannels.isNotEmpty()) {
            LOG.info("Renaming channels " + rebuiltChannels.joinToString(", ") { channel -> channel.id + " -> " + channel.name })
        }
        NotificationManagerOEMCompat.createNotificationChannels(notificationManager, rebuiltChannels)
    }

    private fun ChannelInfo.toChannelImpl(): NotificationChannel {
        return NotificationChannel(channelId, channelName, importance).apply {
            enableLights(useLights)
            enableVibration(useVibration)
            setShowBadge(showBadge)
            lockscreenVisibility = this@toChannelImpl.lockScreenVisibility

            // A null sound becomes a channel with no sound. Otherwise the URI plays as a
            // notification sonification.
            if (this@toChannelImpl.sound == null) {
                setSound(null, null)
            } else {
                val soundAttributes = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()
                setSound(this@toChannelImpl.sound, soundAttributes)
            }
        }
    }

    // Channel id is the SHA-1 hex digest of the channel description
    private val ChannelInfo.channelId: String
        get() = describeContents().digestSHA1ToHex()

    /**
     * Resolved on every access, so it follows the current string resources.
     */
    private val ChannelInfo.channelName: String
        get() = context.resources.getString(nameResId)
}
