package cz.dorvezo.libsoftphone.backup

/**
 * Parts of the configuration a backup can hold; the engine reads each by its name.
 */
enum class BackupItem {
    Accounts,
    Settings,
    Contacts,
    History,
}
