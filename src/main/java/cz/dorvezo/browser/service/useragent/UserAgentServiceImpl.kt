/*
 * Keeps a map from account id to user-agent string, filled from native code, plus a default user
 * agent, and rebuilds both whenever account settings change. Once dependencies are acquired,
 * starting the service registers the settings listener and ties it and the LiveData to the
 * service's lifetime. It then fills both values once. Callers can read one account's string, read
 * the default, or observe the whole map.
 */
package cz.dorvezo.browser.service.useragent

import androidx.lifecycle.LiveData

import cz.dorvezo.ali.sm.ServiceResolver
import cz.dorvezo.browser.service.useragent.jni.UserAgentServiceNative
import cz.dorvezo.libsoftphone.internal.util.DisposableLiveData
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.provisioning.SDKListenersService
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.util.AccountExt

class UserAgentServiceImpl : ApplicationServices.ServiceImpl(), UserAgentService {
    private lateinit var sdkListenersService: SDKListenersService
    /**
     * Holds no value until the first update. Keys are account ids and values are user-agent
     * strings with secrets masked.
     */
    private val userAgentsInfo = DisposableLiveData<Map<String, String>>()
    private lateinit var defaultUserAgent: String

    override fun acquireDependencies(resolver: ServiceResolver<ApplicationServices.Service>) {
        super.acquireDependencies(resolver)
        sdkListenersService = resolver.getService(SDKListenersService::class.java)
    }

    override fun onServiceStarted() {
        disposeWhenStopped(sdkListenersService.register(Listeners.OnAccountSettingsChanged {
            updateUserAgentsInfo()
        }))
        disposeWhenStopped(userAgentsInfo)

        // Initial fill: without it, the map would stay empty and the default unset until some
        // account setting changed.
        updateUserAgentsInfo()
    }

    @Synchronized
    override fun getUserAgent(accountId: String): String? {
        // Returns null before the first update or for an account id that is not in the map.
        return userAgentsInfo.value?.get(accountId)
    }

    @Synchronized
    override fun getDefaultUserAgent(): String {
        // Reading this before onServiceStarted has run throws
        // UninitializedPropertyAccessException, because the lateinit field is still unset.
        return defaultUserAgent
    }

    @Synchronized
    override fun observeUserAgents(): LiveData<Map<String, String>> {
        return userAgentsInfo
    }

    private fun updateUserAgentsInfo() {
        // Uses every account, so each rebuild drops accounts removed since the previous one.
        val accountIds: List<String> = AccountExt.filterAccounts(AccountExt.AccountFilter.All).map { it.id }.toList()

        // Secrets are masked in the user agents exposed per account
        val newUserAgentsInfo = accountIds.associateWith { id ->
            UserAgentServiceNative.getUserAgent(id, true)
        }
        userAgentsInfo.value = newUserAgentsInfo

        defaultUserAgent = UserAgentServiceNative.getDefaultUserAgent()
    }
}
