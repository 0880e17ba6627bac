/*
 * The shadow replaces BroadsoftCallLogsHandler, so a load answers at once with three fixed entries
 * and each deletion is recorded and reported as successful in the same call. The test loads,
 * deletes two positions, and then checks both the model's remaining items and the ids the server
 * saw.
 */
package cz.dorvezo.softphone.history.model

import cz.dorvezo.libsoftphone.event.Timestamp
import cz.dorvezo.softphone.history.broadsoft.BroadsoftCallLogsCallback
import cz.dorvezo.softphone.history.broadsoft.BroadsoftCallLogsHandler
import cz.dorvezo.softphone.history.broadsoft.data.CallLogEntry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Deleting several selected server call log entries deletes each of them, on the server and in the list. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BroadsoftHistoryModelTest.CallLogServer::class])
class BroadsoftHistoryModelTest {
    /** The PBX's call log: answers a load with its entries and takes every deletion. */
    @Implements(BroadsoftCallLogsHandler::class)
    class CallLogServer {
        @Implementation
        fun getCallLogs(type: CallLogEntry.Type, callback: BroadsoftCallLogsCallback): Int {
            // Each entry uses its name as its id, and all share timestamp 0.
            callback.onGetCallLogs(listOf("ann", "bob", "cid").map { CallLogEntry(it, CallLogEntry.Type.Placed, it, "100", Timestamp.fromMilliseconds(0)) }.toTypedArray(), true)
            return 0
        }

        @Implementation
        fun deleteCallLog(id: String, type: CallLogEntry.Type, callback: BroadsoftCallLogsCallback): Int {
            // The list lives in the companion, so it is shared across the JVM and never cleared
            // here.
            deleted += id
            callback.onDeleteCallLogs(true)
            return 0
        }

        companion object { val deleted = mutableListOf<String>() }
    }

    @Test
    fun everySelectedEntryIsDeleted() {
        val model = BroadsoftHistoryModel(object : CallLogModel.Listener {
            override fun onEventListChanged(fullReload: Boolean) {}
            override fun onLoadInProgress(inProgress: Boolean) {}
        })
        model.reloadAllEvents()
        // In load order, positions 0 and 2 are ann and cid, which leaves bob alone at position 0.
        model.deleteSelectedItems(listOf(0, 2))
        assertEquals(listOf("bob"), (0 until model.count).map { model.getItem(it).name })
        // Compared as a set, so the order of the delete calls does not matter.
        assertEquals(setOf("ann", "cid"), CallLogServer.deleted.toSet())
    }
}
