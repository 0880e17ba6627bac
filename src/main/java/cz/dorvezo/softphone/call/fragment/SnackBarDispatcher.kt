/*
 * Coordinates snackbars so that only the entry at the head of a queue is on screen, with at most
 * one entry per SnackType. Enqueueing removes any entry of the same type, puts the new one first
 * and shows it at once, so an older shown snackbar is replaced and waits behind it. When the shown
 * snackbar is dismissed, its entry leaves the queue and the next entry's factory builds a fresh
 * snackbar.
 */
package cz.dorvezo.softphone.call.fragment

import com.google.android.material.snackbar.Snackbar
import cz.dorvezo.softphone.call.fragment.SnackType.Permission
import cz.dorvezo.softphone.call.fragment.SnackType.Telecom
import kotlin.collections.ArrayDeque

class SnackBarDispatcher {
    private val queue = ArrayDeque<SnackEntry>()
    private val onDismiss = object: Snackbar.Callback() {
        override fun onDismissed(snackbar: Snackbar, event: Int) {
            val entry = queue.firstOrNull { it.snackBar == snackbar } ?: return
            // Replaced by another snackbar: the entry stays queued without a shown snackbar
            if (event == DISMISS_EVENT_CONSECUTIVE) {
                entry.snackBar = null
            } else {
                dismiss(entry)
            }
        }
    }

    fun enqueuePermissionSnack(permission: String, build: () -> Snackbar) {
        enqueue(SnackEntry(Permission(permission), build))
    }

    fun enqueueTelecomSnack(build: () -> Snackbar) {
        enqueue(SnackEntry(Telecom, build))
    }

    fun canDismissSnackForPermission(permission: String) : Boolean {
        val entry = queue.firstOrNull { it.type is Permission && it.type.permissionId == permission } ?: return false
        dismiss(entry)
        return true
    }

    /**
     * Returns Unit when a permission entry was dismissed and null when none was queued.
     */
    fun dismissPermissionSnack(): Unit? {
        val entry = queue.firstOrNull { it.type is Permission } ?: return null
        dismiss(entry)
        return Unit
    }

    fun dismissTelecomSnack(): Unit? {
        val entry = queue.firstOrNull { it.type is Telecom } ?: return null
        dismiss(entry)
        return Unit
    }

    fun dismissAll() {
        // The queue is cleared before dismissing, so the resulting onDismissed calls find no entry
        // and return without showing anything new.
        val entries = queue.toList()
        queue.clear()
        for (entry in entries) {
            entry.snackBar?.dismiss()
        }
    }

    private fun enqueue(entry: SnackEntry) {
        queue.removeIf { it.type == entry.type }
        queue.addFirst(entry)
        showNext()
    }

    private fun dismiss(entry: SnackEntry) {
        val hadSnackBar = entry.snackBar != null
        queue.remove(entry)
        entry.snackBar?.dismiss()
        entry.snackBar = null
        // An entry waiting without a snackbar is simply dropped, and the one on screen stays.
        if (hadSnackBar) {
            showNext()
        }
    }

    private fun showNext() {
        while (queue.isNotEmpty()) {
            val entry = queue.first()
            // A factory returning null drops its entry, and the loop tries the next one.
            val snackBar = entry.snackBarFactory()
            if (snackBar != null) {
                snackBar.addCallback(onDismiss)
                entry.snackBar = snackBar
                snackBar.show()
                break
            } else {
                queue.remove(entry)
            }
        }
    }
}
