package cz.dorvezo.libsoftphone.account

import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.ali.Xml
import cz.dorvezo.libsoftphone.config.Key
import cz.dorvezo.libsoftphone.config.deserialize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn

/**
 * Keeps the accounts the engine reports through [events]; each account's props are the child
 * elements of its XML.
 */
internal class AccountRepository(
    coroutineScope: CoroutineScope,
    events: ReceiveStream<AccountChangeEvent, Unit>,
) : AndroidAccountRepository {

    private val accountList = MutableStateFlow<List<AccountImpl>>(emptyList())
    override val accounts: StateFlow<List<Account>> = accountList.asStateFlow()

    private val defaultAccountId = MutableStateFlow<String?>(null)

    override val defaultAccount: StateFlow<Account?> =
        combine(accountList, defaultAccountId) { list, id -> list.find { it.id == id } }
            .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    init {
        events.receiveIn(coroutineScope) { event ->
            when (event) {
                is AccountChangeEvent.AccountsAdded -> event.accounts.forEach(::upsert)
                is AccountChangeEvent.AccountRemoved ->
                    accountList.value = accountList.value.filterNot { it.id == event.accountId }
                is AccountChangeEvent.AccountTreeChanged -> upsert(event.account)
                is AccountChangeEvent.DefaultAccountChanged ->
                    defaultAccountId.value = event.newDefaultAccountId
            }
        }
    }

    /**
     * An account already known keeps its object and only gets the new state, so flows taken from
     * it stay live.
     */
    private fun upsert(info: AccountInfo) {
        val existing = accountList.value.find { it.id == info.accountId }
        if (existing != null) {
            existing.update(info)
        } else {
            accountList.value += AccountImpl(info.accountId).also { it.update(info) }
        }
    }

    /**
     * Throws NoSuchElementException when no account has the given id.
     */
    override fun getAccountById(accountId: String?): Account =
        accountList.value.first { it.id == accountId }

    private class AccountImpl(override val id: String) : Account {
        private val enabledState = MutableStateFlow(false)
        override val enabled: StateFlow<Boolean> = enabledState.asStateFlow()

        private val propsState = MutableStateFlow<Map<String, Account.BasicProp>>(emptyMap())
        override val props: StateFlow<Map<String, Account.BasicProp>> = propsState.asStateFlow()

        fun update(info: AccountInfo) {
            enabledState.value = info.enabled
            propsState.value = parseProps(info.xml)
        }

        override fun <T> getProp(key: Key<T>): Flow<Account.Prop<T>> =
            props.mapNotNull { it[key.name]?.typed(key) }

        override fun <T> getCurrentProp(key: Key<T>): Account.Prop<T> =
            props.value[key.name]?.typed(key)
                ?: throw NoSuchElementException("Account $id has no prop ${key.name}")
    }

    private data class BasicPropImpl(
        override val key: String,
        override val priority: Int,
        override val source: String,
        override val value: String,
    ) : Account.BasicProp

    private data class PropImpl<T>(
        override val key: String,
        override val priority: Int,
        override val source: String,
        override val value: T,
    ) : Account.Prop<T>

    companion object {
        private const val SOURCE = "account"

        /**
         * Each child element of the account root is one prop, named by the element.
         */
        private fun parseProps(xml: String): Map<String, Account.BasicProp> {
            val root = Xml.parse(xml) ?: return emptyMap()
            return root.children.orEmpty().associate { child ->
                child.name to BasicPropImpl(
                    key = child.name,
                    priority = child.getAttribute("priority")?.toIntOrNull() ?: 0,
                    source = child.getAttribute("source") ?: SOURCE,
                    value = child.value.orEmpty(),
                )
            }
        }

        /**
         * Null when the raw value cannot be read as the key's type.
         */
        private fun <T> Account.BasicProp.typed(key: Key<T>): Account.Prop<T>? {
            @Suppress("UNCHECKED_CAST")
            val value = key.deserialize(value) ?: return null
            return PropImpl(key.name, priority, source, value)
        }
    }
}
