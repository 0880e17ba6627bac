package cz.dorvezo.build.engine

import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.ali.Xml
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.account.AccountChangeEvent
import cz.dorvezo.libsoftphone.account.AccountInfo
import cz.dorvezo.libsoftphone.account.AccountJni
import cz.dorvezo.libsoftphone.account.AccountXml
import cz.dorvezo.libsoftphone.data.RegistrationState

/**
 * Engine stand-in (the store behind the Robolectric shadows of Instance.Registration and AccountXml): the engine's
 * accounts, each an XML node (`<account>` with one child a setting) in the order they were added; the first one is
 * the default until the app makes another one the default. An account is enabled unless its `enabled` setting is "0" or "false". A new account is NotRegistered;
 * updateAll starts registering the enabled ones (Registering), and only a registrar - a test through
 * [setRegistrationState] - answers with Registered, Unauthorized or Error. Every state change is reported to the
 * engine observer, and every account change to the app's account repository stream.
 */
object EngineAccounts {
    private val accounts = LinkedHashMap<String, Xml>()
    private val states = HashMap<String, RegistrationState>()
    private var nextId = 1
    private var defaultId: String? = null

    /** Adds an account from its XML (as provisioning or the app's account form hand it over); answers its id. */
    fun add(xml: Xml): String {
        val id = synchronized(this) {
            val id = xml.getChildValue("id")?.takeIf { it.isNotEmpty() } ?: xml.getAttribute("id")?.takeIf { it.isNotEmpty() }
                ?: generateSequence { "account${nextId++}" }.first { it !in accounts }
            xml.replaceChild("id", id)
            val wasEmpty = accounts.isEmpty()
            val isNew = accounts.put(id, xml) == null
            if (isNew) states[id] = RegistrationState.NotRegistered
            Triple(id, isNew, wasEmpty)
        }
        val (accountId, isNew, first) = id
        toRepository(if (isNew) AccountChangeEvent.AccountsAdded(arrayListOf(info(accountId)))
            else AccountChangeEvent.AccountTreeChanged(info(accountId)))
        if (first) toRepository(AccountChangeEvent.DefaultAccountChanged(null, accountId))
        if (isNew) Instance.getObserver()?.onRegistrationStateChanged(accountId, RegistrationState.NotRegistered)
        return accountId
    }

    fun remove(id: String) {
        val (removed, oldDefault, newDefault) = synchronized(this) {
            val oldDefault = defaultId()
            val removed = accounts.remove(id) != null
            states.remove(id)
            Triple(removed, oldDefault, defaultId())
        }
        if (!removed) return
        toRepository(AccountChangeEvent.AccountRemoved(id))
        if (oldDefault != newDefault) toRepository(AccountChangeEvent.DefaultAccountChanged(oldDefault, newDefault))
    }

    @Synchronized fun ids(): List<String> = accounts.keys.toList()

    @Synchronized fun defaultId(): String? = defaultId?.takeIf { it in accounts } ?: accounts.keys.firstOrNull()

    /** The app makes an account the default; the change reaches the account repository and the settings observers. */
    fun setDefault(id: String) {
        val oldDefault = synchronized(this) { defaultId().also { if (id in accounts) defaultId = id } }
        if (oldDefault == defaultId()) return
        toRepository(AccountChangeEvent.DefaultAccountChanged(oldDefault, id))
        Instance.getObserver()?.onSettingsChanged()
    }

    @Synchronized fun xml(id: String?): Xml? = id?.let { accounts[it] }

    @Synchronized fun isEnabled(id: String?): Boolean =
        xml(id)?.getChildValue("enabled").let { it == null || (it != "0" && it != "false") }

    @Synchronized fun state(id: String?): RegistrationState =
        id?.let { states[it] } ?: RegistrationState.None

    /** The engine registers every enabled account; they wait in Registering for the registrar's answer. */
    fun updateAll() {
        for (id in ids()) if (isEnabled(id)) setRegistrationState(id, RegistrationState.Registering)
    }

    /** The registrar's answer (or any other state change) for an account, reported to the observer. */
    fun setRegistrationState(id: String, state: RegistrationState) {
        val changed = synchronized(this) {
            if (id !in accounts) return
            states.put(id, state) != state
        }
        if (changed) Instance.getObserver()?.onRegistrationStateChanged(id, state)
    }

    /** An AccountXml face of the stored account (a copy of its node, as the engine hands out). */
    fun face(id: String?): AccountXml? = xml(id)?.let { ShadowMergeableXml.newFace(AccountXml::class.java, copy(it)) }

    fun copy(xml: Xml): Xml = Xml.parse(xml.toString()) ?: Xml(xml.name)

    private fun info(id: String) = AccountInfo(id, isEnabled(id), xml(id).toString())

    private fun toRepository(event: AccountChangeEvent) {
        val jni = EngineNative.bundle("accountJni") as? AccountJni ?: return
        EngineNative.sendAndForget(jni.accountChangeEvents as ReceiveStream<*, *>, event)
    }
}
