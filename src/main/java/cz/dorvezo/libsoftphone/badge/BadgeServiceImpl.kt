/*
 * Keeps one MutableLiveData per address, created on first request with the engine's current count,
 * and updates it when the engine reports a change. Reports are posted to the main thread because
 * LiveData.setValue must run there. A report for an address nobody has asked for yet is dropped,
 * since only existing map entries are updated.
 */
package cz.dorvezo.libsoftphone.badge

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.dorvezo.ali.sm.ServiceImpl
import cz.dorvezo.libsoftphone.support.SDKServices

/**
 * One live count per address, read from the engine on first use and updated from its change
 * reports on the main thread.
 */
internal class BadgeServiceImpl : ServiceImpl<SDKServices.Service>(), BadgeService {
    private val counts = HashMap<BadgeAddress, MutableLiveData<Int>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onServiceStarted() {
        NativeBadgeManager.setListener { address, count ->
            mainHandler.post { synchronized(counts) { counts[address] }?.value = count }
        }
    }

    override fun onServiceStopped() {
        NativeBadgeManager.setListener(null)
    }

    override fun getBadgeCountLiveData(address: BadgeAddress): LiveData<Int> =
        synchronized(counts) {
            counts.getOrPut(address) { MutableLiveData(NativeBadgeManager.getCount(address)) }
        }

    override fun clearCount(address: BadgeAddress) {
        NativeBadgeManager.clearCount(address)
    }
}
