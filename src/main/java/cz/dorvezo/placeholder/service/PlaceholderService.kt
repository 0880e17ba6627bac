/*
 * Declares the Runtime-level placeholder service and its Request, which carries the placeholder
 * along with options for account, parameter encoding, secret masking and extra parameters.
 * Implementations expose a single replace call and an observed Flow, with a LiveData wrapper built
 * on that Flow.
 */
package cz.dorvezo.placeholder.service

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import cz.dorvezo.libsoftphone.account.AccountId
import cz.dorvezo.libsoftphone.account.AccountXml
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel
import kotlinx.coroutines.flow.Flow

@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
public interface PlaceholderService : ApplicationServices.Service {

    public data class Request @JvmOverloads constructor(
        public val placeholder: String,
        public val accountSelection: AccountSelection = AccountSelection.Id(AccountId.Default()),
        public val parameterEncoding: ParameterEncoding = ParameterEncoding.UrlEncode,
        public val maskSecrets: MaskSecrets = MaskSecrets.None,
        public val additionalParameters: HashMap<String, String> = hashMapOf()
    )

    public enum class MaskSecrets {
        All,
        None,
        DecideAfterReplacement,
    }

    public enum class ParameterEncoding {
        None,
        UrlEncode,
        Xml,
        Json,
    }

    /**
     * Each request picks one account form, and GuiPlaceholderServiceImpl maps Id and Xml to
     * separate native fields.
     */
    public sealed interface AccountSelection {

        public data class Id(public val id: AccountId) : AccountSelection

        public data class Xml(public val xml: AccountXml) : AccountSelection
    }

    public fun replace(request: Request): String

    public fun observeReplace(request: Request): Flow<String>

    public fun observeReplaceLiveData(request: Request): LiveData<String> {
        return observeReplace(request).asLiveData()
    }
}
