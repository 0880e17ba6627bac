/*
 * Turns the system clipboard into a cold Flow of clip items. Each collection registers its own
 * primary-clip listener and first emits whatever the clipboard holds now. It then emits the full
 * item list on every change, until the collector cancels and the listener is removed.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import androidx.core.content.ContextCompat

import cz.dorvezo.android.reactive.softphone.repository.ClipboardRepository

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class ClipboardRepositoryImpl @Inject constructor(
    @ApplicationContext val context: Context,
) : ClipboardRepository {
    /**
     * A custom getter builds a new callbackFlow on each read, so separate collectors each get
     * their own listener.
     */
    override val clipboard: Flow<List<ClipData.Item>> get() {
        return callbackFlow {
            val clipboardCallback = object : ClipboardManager.OnPrimaryClipChangedListener {
                override fun onPrimaryClipChanged() {
                    // A null primary clip sends nothing, so clearing the clipboard produces no
                    // emission. A clip with zero items sends an empty list.
                    val clip = clipboardManager(context).primaryClip ?: return
                    trySendBlocking((0 until clip.itemCount).map { clip.getItemAt(it) })
                }
            }

            // Emit the current clipboard content before listening for changes
            clipboardManager(context).primaryClip?.let { clip ->
                trySendBlocking((0 until clip.itemCount).map { clip.getItemAt(it) })
            }

            clipboardManager(context).addPrimaryClipChangedListener(clipboardCallback)

            // Runs when the collector cancels or the channel closes. Without it, the listener
            // would stay registered with the system service after collection ends.
            awaitClose {
                clipboardManager(context).removePrimaryClipChangedListener(clipboardCallback)
            }
        }
    }

    /**
     * Looks the service up on every call and throws IllegalStateException if the context returns
     * no ClipboardManager.
     */
    private fun clipboardManager(context: Context): ClipboardManager =
        ContextCompat.getSystemService(context, ClipboardManager::class.java)
            ?: throw IllegalStateException("Tries to get unknown service ClipboardManager")
}
