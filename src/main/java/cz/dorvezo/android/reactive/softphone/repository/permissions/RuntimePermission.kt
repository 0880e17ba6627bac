/*
 * Adds to a permission the set of permission id strings behind it, so one entry can cover several
 * ids; the nested interfaces declare nothing of their own and only tell the kinds apart.
 */
package cz.dorvezo.android.reactive.softphone.repository.permissions

/**
 * These permissions have to be requested at runtime.
 */
interface RuntimePermission : AndroidPermission {

    val ids: Set<String>

    interface Notification : RuntimePermission

    interface Microphone : RuntimePermission

    interface MediaAccess : RuntimePermission

    interface Contacts : RuntimePermission

    interface Calendar : RuntimePermission

    interface CallLog : RuntimePermission

    interface Storage : RuntimePermission

    interface Location : RuntimePermission

    interface Phone : RuntimePermission

    interface Bluetooth : RuntimePermission

    interface Camera : RuntimePermission
}
