package cz.dorvezo.softphone.history.calllog.dao

import cz.dorvezo.commons.Disposable

/**
 * Lets paging sources learn when the data behind a DAO changed, so they can reload.
 */
interface DaoRefreshRegistry {

    /**
     * The callback stays registered until the returned [Disposable] is disposed.
     */
    fun registerOnRefreshCallback(callback: OnRefreshCallback): Disposable

    fun interface OnRefreshCallback {
        fun onRefresh()
    }
}
