package cz.dorvezo.softphone.backup

import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * File name extensions of settings backups: the one new backups are written with and the ones a
 * restore accepts.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
interface BackupFileNameService : ApplicationServices.Service {

    /**
     * Extension, without the dot, of the backup files this app writes.
     */
    val backupFileExtensionName: String

    /**
     * Extensions, without the dot, of the files a restore accepts.
     */
    val restoreFileExtensionName: List<String>
}
