package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.account.AccountXml
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): an account's settings node as the engine hands it out - its id and settings
 * are children of the node ([EngineAccounts]); an unset setting reads as an empty string.
 */
@Implements(AccountXml::class)
class ShadowAccountXml : ShadowMergeableXml() {
    private val account get() = realXml as AccountXml

    @Implementation
    fun clone(): AccountXml = newFace(AccountXml::class.java, EngineAccounts.copy(node(account) ?: cz.dorvezo.ali.Xml("account")))

    @Implementation
    fun getId(): String = node(account)?.getChildValue("id").orEmpty()

    @Implementation
    fun getString(key: String): String = node(account)?.getChildValue(key).orEmpty()

    @Implementation
    fun isImportPending(): Boolean = node(account)?.getChildValue("importPending").let { it == "1" || it == "true" }

    @Implementation
    fun close() = release(account)
}
