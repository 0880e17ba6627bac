/*
 * Rows expose an integer refresh key, which the paging source returns from getRefreshKey.
 */
package cz.dorvezo.android.paging.mediator.room

interface RoomMediatorEntity {
    val refreshKey: Int
}
