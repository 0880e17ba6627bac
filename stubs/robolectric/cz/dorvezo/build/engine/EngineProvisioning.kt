package cz.dorvezo.build.engine

import android.content.Context
import cz.dorvezo.ali.Xml
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * Engine stand-in (the provisioning step behind the Robolectric shadows of CloudphonePreferences): the engine turns
 * the provisioning that the initial download kept (`provisioning.xml` in its data directory) into its settings.
 * - each `<prefKeys><prop name= default=/>` of the provisioning (and of its `<modifications>`) becomes that key's
 *   default in [EnginePreferenceStore], reported to the app as a set is when it changes the key's value;
 * - each `<account>` becomes an engine account ([EngineAccounts]): the values of its `<core>`, then the defaults of its
 *   `<props>` for names `<core>` lacks, then the user's external provisioning (credentials) the app handed over. A
 *   processing that finds accounts already in the engine updates them in order instead of adding more;
 * - the result is saved as the engine's settings file (`settings.sxml`), whose presence marks the app provisioned.
 * With no downloaded provisioning, nothing happens. Answers whether a provisioning was processed.
 */
object EngineProvisioning {
    const val PROVISIONING_FILE = "provisioning.xml"
    const val SETTINGS_FILE = "settings.sxml"

    fun dataDir(): File = RuntimeEnvironment.getApplication().getDir("data", Context.MODE_PRIVATE)

    fun process(externalProvisioning: Xml?): Boolean {
        val provisioning = Xml.load(File(dataDir(), PROVISIONING_FILE).takeIf { it.exists() }) ?: return false
        val prefKeys = provisioning.children.filter { it.name == "prefKeys" } +
            provisioning.children.filter { it.name == "modifications" }.flatMap { m -> m.children.filter { it.name == "prefKeys" } }
        for (prop in prefKeys.flatMap { it.children.toList() }) {
            val name = prop.getAttribute("name")?.takeIf { it.isNotEmpty() } ?: continue
            EnginePreferenceStore.provisionDefault(name, prop.getAttribute("default").orEmpty())
        }

        val existing = EngineAccounts.ids()
        val saved = Xml("accounts")
        provisioning.children.filter { it.name == "account" }.forEachIndexed { index, template ->
            val account = accountOf(template, externalProvisioning)
            existing.getOrNull(index)?.let { account.replaceChild("id", it) }
            val id = EngineAccounts.add(account)
            saved.addChild(EngineAccounts.copy(EngineAccounts.xml(id) ?: account))
        }
        Xml("settings").apply {
            setAttribute("provisioning", provisioning.getAttribute("id").orEmpty())
            setAttribute("versionId", provisioning.getAttribute("versionId").orEmpty())
            addChild(saved)
        }.save(File(dataDir(), SETTINGS_FILE))
        return true
    }

    /** One account's settings as a flat node: core values, props defaults, then the external provisioning. */
    private fun accountOf(template: Xml, externalProvisioning: Xml?): Xml {
        val account = Xml("account")
        template.getChild("core")?.children?.forEach { account.replaceChild(it.name, it.value.orEmpty()) }
        template.getChild("props")?.children?.forEach { prop ->
            val name = prop.getAttribute("name")?.takeIf { it.isNotEmpty() } ?: return@forEach
            val default = prop.getAttribute("default") ?: return@forEach
            if (account.getChild(name) == null) account.replaceChild(name, default)
        }
        externalProvisioning?.children?.forEach { account.replaceChild(it.name, it.value.orEmpty()) }
        return account
    }
}
