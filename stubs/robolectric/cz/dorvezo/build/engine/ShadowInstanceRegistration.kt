package cz.dorvezo.build.engine

import android.os.Handler
import android.os.Looper
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.account.AccountXml
import cz.dorvezo.libsoftphone.callback.NativeHandle
import cz.dorvezo.libsoftphone.callback.RateCallback
import cz.dorvezo.libsoftphone.data.Balance
import cz.dorvezo.libsoftphone.data.RegistrationState
import cz.dorvezo.libsoftphone.data.Voicemail
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine's accounts and their registration ([EngineAccounts]). Saving an
 * account stores its node (a new id adds the account), deleting one removes it on the engine's loop; no balance or voicemail state is known without a server; DND is the
 * state [ShadowNativeDnDService] keeps, switched by the app or a test; the app picks the default account.
 */
@Implements(Instance.Registration::class)
class ShadowInstanceRegistration {
    companion object {
        @Implementation @JvmStatic fun getDefaultAccountId(): String? = EngineAccounts.defaultId()
        @Implementation @JvmStatic fun getDefaultAccount(): AccountXml? = EngineAccounts.face(getDefaultAccountId())
        @Implementation @JvmStatic fun getAccount(accountId: String?): AccountXml? = EngineAccounts.face(accountId)
        @Implementation @JvmStatic fun getAccounts(): Array<String> = EngineAccounts.ids().toTypedArray()
        @Implementation @JvmStatic fun getAccountCount(): Int = EngineAccounts.ids().size
        @Implementation @JvmStatic fun getAccountIndex(accountId: String?): Int = EngineAccounts.ids().indexOf(accountId)
        @Implementation @JvmStatic fun getDefaultAccountIndex(): Int = EngineAccounts.ids().indexOf(EngineAccounts.defaultId())
        @Implementation @JvmStatic fun getAccount(accountIndex: Int): AccountXml =
            EngineAccounts.face(getAccountId(accountIndex))!!
        @Implementation @JvmStatic fun getAccountId(accountIndex: Int): String = EngineAccounts.ids()[accountIndex]
        @Implementation @JvmStatic fun getDisabledAccountIndexes(): IntArray =
            EngineAccounts.ids().indices.filter { !isAccountEnabled(it) }.toIntArray()
        @Implementation @JvmStatic fun getEnabledAccountIndexes(): IntArray =
            EngineAccounts.ids().indices.filter { isAccountEnabled(it) }.toIntArray()
        @Implementation @JvmStatic fun isAccountEnabled(accountIndex: Int): Boolean =
            EngineAccounts.isEnabled(EngineAccounts.ids().getOrNull(accountIndex))
        @Implementation @JvmStatic fun isAccountEnabled(accountId: String?): Boolean =
            accountId in EngineAccounts.ids() && EngineAccounts.isEnabled(accountId)

        /** A selector names an account by its id or its title. */
        @Implementation @JvmStatic fun getAccountIdForSelector(selector: String?): String? =
            EngineAccounts.ids().firstOrNull { it == selector || EngineAccounts.xml(it)?.getChildValue("title") == selector }

        @Implementation @JvmStatic fun getRegistrationState(accountId: String?): RegistrationState = EngineAccounts.state(accountId)
        @Implementation @JvmStatic fun getRegistrationState(accountIndex: Int): RegistrationState =
            EngineAccounts.state(EngineAccounts.ids().getOrNull(accountIndex))
        @Implementation @JvmStatic fun updateAll() = EngineAccounts.updateAll()
        @Implementation @JvmStatic fun saveAccount(account: AccountXml) {
            ShadowMergeableXml.node(account)?.let { EngineAccounts.add(EngineAccounts.copy(it)) }
        }
        /** The engine removes the account on its own loop, so callers walking the accounts by index aren't cut short. */
        @Implementation @JvmStatic fun deleteAccount(accountId: String) {
            Handler(Looper.getMainLooper()).post { EngineAccounts.remove(accountId) }
        }
        @Implementation @JvmStatic fun isDndActive(accountId: String?): Boolean =
            accountId != null && ShadowNativeDnDService.isDnDForAccountEnabled(accountId)
        @Implementation @JvmStatic fun setDndActive(accountId: String, active: Boolean) = ShadowNativeDnDService.setDnd(accountId, active)
        @Implementation @JvmStatic fun setDefaultAccount(accountId: String) = EngineAccounts.setDefault(accountId)
        @Implementation @JvmStatic fun getBalance(accountId: String?): Balance.Record? = null
        @Implementation @JvmStatic fun getVoicemail(accountId: String?): Voicemail.Record? = null
        @Implementation @JvmStatic fun loadValidatorsForAllAccounts() {}
        @Implementation @JvmStatic fun queryRate(accountId: String?, destination: String?, callback: RateCallback?): NativeHandle =
            EngineNative.emptyHandle()
    }
}
