/*
 * Accepts restore files with the fixed "backup" extension or with the extension the subclass
 * supplies as backupFileExtensionName.
 */
package cz.dorvezo.softphone.backup

import cz.dorvezo.startup.ApplicationServices

abstract class BackupFileNameServiceImpl : ApplicationServices.ServiceImpl(), BackupFileNameService {

    override val restoreFileExtensionName: List<String>
        get() = listOf("backup", backupFileExtensionName)
}
