package cz.dorvezo.android.reactive.softphone.repository.permissions

/**
 * These permissions are not standard AOSP permissions but OEM specific ones.
 */
interface OEMPermission : IntentPermission {

    /**
     * These subtypes add no members and inherit the intent.
     */
    interface XiaomiAutostart : OEMPermission

    interface XiaomiFullscreen : OEMPermission
}
