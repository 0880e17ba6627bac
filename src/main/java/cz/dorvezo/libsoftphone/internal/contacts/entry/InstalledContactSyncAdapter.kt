/*
 * Finds installed sync adapters that sync contacts and loads the contacts-structure XML each one
 * declares as service meta-data. getAllInstalled keeps authenticator account types that also have
 * a sync adapter for the contacts authority. For a given account type, loadContactStructure
 * queries that package's sync adapter services and wraps the first parser found, so callers read
 * and then close it as an XmlContactStructure.
 */
package cz.dorvezo.libsoftphone.internal.contacts.entry

import android.accounts.AccountManager
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.XmlResourceParser
import android.provider.ContactsContract
import org.xmlpull.v1.XmlPullParser

internal class InstalledContactSyncAdapter(
    override val accountType: String,
    private val packageName: String,
    private val packageManager: PackageManager,
) : ContactSyncAdapter {

    override fun loadContactStructure(): XmlContactStructure? =
        packageManager
            .queryIntentServices(
                Intent(SYNC_ADAPTER_ACTION).apply { `package` = packageName },
                PackageManager.GET_META_DATA
            )
            .mapNotNull { it.serviceInfo }
            .firstNotNullOfOrNull { info ->
                // First contacts structure meta-data the service declares
                var parser: XmlResourceParser? = null
                // The alternate name is tried before the standard one; the loop stops at the first
                // entry that yields a parser, and parser stays null if neither does.
                for (name in STRUCTURE_META_DATA) {
                    parser = info.loadXmlMetaData(packageManager, name)
                    if (parser != null) break
                }
                parser
            }
            ?.let { ResourceContactStructure(it) }

    private class ResourceContactStructure(
        parser: XmlResourceParser
    ) : XmlContactStructure,
        XmlPullParser by parser,
        AutoCloseable by parser

    companion object {
        private const val SYNC_ADAPTER_ACTION = "android.content.SyncAdapter"
        private val STRUCTURE_META_DATA = listOf(
            "android.provider.ALTERNATE_CONTACTS_STRUCTURE",
            "android.provider.CONTACTS_STRUCTURE"
        )

        fun getAllInstalled(
            accountManager: AccountManager,
            packageManager: PackageManager
        ): List<ContactSyncAdapter> {
            // Account types whose sync adapter targets the contacts authority; any authenticator
            // whose type is not in this set is dropped.
            val accountTypes = ContentResolver.getSyncAdapterTypes()
                .filter { it.authority == ContactsContract.AUTHORITY }
                .mapTo(HashSet()) { it.accountType }
            return accountManager.authenticatorTypes
                .filter { it.type in accountTypes }
                .map { InstalledContactSyncAdapter(it.type, it.packageName, packageManager) }
        }
    }
}
