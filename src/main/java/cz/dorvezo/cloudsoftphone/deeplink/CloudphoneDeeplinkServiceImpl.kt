/*
 * Turns provisioning links from NFC text records, intent data URIs and background smart-link
 * provision actions into navigation intents. Each source ends in buildForCscLink, which parses the
 * link against the supported provisioning schemes. It then picks one of three results: the initial
 * provisioning screen when the app is not provisioned, nothing when the same account is already
 * registered, or a Reset route whose fallback resets the app directly. The lateinit dependencies
 * must be set in acquireDependencies and onSDKServicesStarted before any link is handled; the
 * smart-link handler is disposed when the service stops. Which activity aliases are enabled also
 * follows from the provisioning and reset state.
 */
package cz.dorvezo.cloudsoftphone.deeplink

import android.content.ComponentName
import android.content.Intent
import cz.dorvezo.ali.sm.ServiceResolver
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.forms.Reset
import cz.dorvezo.android.routing.RouteIntentFactory
import cz.dorvezo.cloudsoftphone.nfc.NfcTagParser
import cz.dorvezo.cloudsoftphone.provisioning.InitialScreenService
import cz.dorvezo.cloudsoftphone.provisioning.ThemedCloudAccountFactory
import cz.dorvezo.cloudsoftphone.reset.CloudNecromancer
import cz.dorvezo.cloudsoftphone.reset.CloudResetConfig
import cz.dorvezo.cloudsoftphone.reset.toResetKind
import cz.dorvezo.deeplink.DeeplinkServiceImpl
import cz.dorvezo.deeplink.GuiSoftphoneDeeplinkServiceImpl
import cz.dorvezo.deeplink.NavigationIntent
import cz.dorvezo.deeplink.SupportedSchemesService
import cz.dorvezo.deeplink.asNavigationIntent
import cz.dorvezo.deeplink.entity.SupportedScheme
import cz.dorvezo.deeplink.entity.ThemedCloudAccount
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.SmartLink
import cz.dorvezo.libsoftphone.internal.service.SmartLinkService
import cz.dorvezo.libsoftphone.support.SDKServices
import cz.dorvezo.preferences.CloudphonePreferences
import cz.dorvezo.reset.ResetMode
import cz.dorvezo.reset.getTopPrioResetMode
import cz.dorvezo.softphone.message.MessageUtil
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.Embryo
import cz.dorvezo.startup.StartupLifecycle

class CloudphoneDeeplinkServiceImpl(
    router: RouteIntentFactory = Router,
) : GuiSoftphoneDeeplinkServiceImpl(router) {

    /**
     * Reading any of these lateinit fields before its setter has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var supportedSchemesService: SupportedSchemesService
    private lateinit var cloudNecromancer: CloudNecromancer
    private lateinit var initialScreenService: InitialScreenService
    /**
     * Set only once the SDK services have started, unlike the fields above.
     */
    private lateinit var smartLinkService: SmartLinkService

    override fun acquireDependencies(resolver: ServiceResolver<ApplicationServices.Service>) {
        super.acquireDependencies(resolver)
        supportedSchemesService = resolver.getService(SupportedSchemesService::class.java)
        cloudNecromancer = resolver.getService(CloudNecromancer::class.java)
        initialScreenService = resolver.getService(InitialScreenService::class.java)
    }

    override fun onSDKServicesStarted(resolver: ServiceResolver<SDKServices.Service>) {
        super.onSDKServicesStarted(resolver)
        smartLinkService = resolver.getService(SmartLinkService::class.java)
        // The handler answers No when no provisioning scheme is supported or the smart link yields
        // no account, and Yes only after a navigation intent was built and triggered.
        smartLinkService.onProvisionAction(SmartLinkService.HandlerType.Background) { action ->
            val anySupportedScheme = supportedSchemesService
                .getAnySupportedScheme(SupportedScheme.Type.Provisioning)
                ?: return@onProvisionAction SmartLinkService.DidHandleAction.No

            val account = ThemedCloudAccountFactory.parseSmartLink(action)
                ?: return@onProvisionAction SmartLinkService.DidHandleAction.No

            // Swaps the account URL's scheme for a supported provisioning scheme, so parseCSCLink
            // in buildForCscLink accepts the rebuilt link.
            val url = account
                .cloudAccount
                .toUrl()
                .buildUpon()
                .scheme(anySupportedScheme.value)
                .build()

            @Suppress("WHEN_ENUM_CAN_BE_NULL_IN_JAVA")
            val resetMode: ResetMode? = when (action.resetMode) {
                null -> null
                SmartLink.ProvisionAction.ResetMode.Reset -> ResetMode.Reset
                SmartLink.ProvisionAction.ResetMode.Logout -> ResetMode.Logout
            }

            // forced == true gives userAction=false and forced=true; a null or false forced gives
            // userAction=true and forced=false, so the reset screen asks questions.
            buildForCscLink(
                cscLink = url.toString(),
                options = CscOptions(
                    resetMode = resetMode,
                    userAction = action.forced != true,
                    forced = action.forced == true,
                )
            )?.trigger(this)
                ?.let { SmartLinkService.DidHandleAction.Yes }
                ?: SmartLinkService.DidHandleAction.No
        }.also { disposeWhenStopped(it) }
    }

    /**
     * When the base class finds no target and the app is unprovisioned, the initial provisioning
     * screen is shown instead; a provisioned app with no base target gets null.
     */
    override fun getNavigationIntent(intent: Intent): NavigationIntent? {
        return super.getNavigationIntent(intent)
            ?: if (!isProvisioned()) {
                getInitialProvisioningIntent(null)
            } else {
                null
            }
    }

    override fun getActivityAliasesState(
        snapshot: DeeplinkServiceImpl.ActivityAliasUpdateSnapshot
    ): DeeplinkServiceImpl.TargetActivityAliasesState {
        // Full alias state applies only when provisioned and not resetting; the second flag needs
        // at least one enabled account, and two flags follow messaging support.
        return if (!snapshot.isResettingOrLoggingOut && isProvisioned()) {
            DeeplinkServiceImpl.TargetActivityAliasesState(
                true,
                Instance.Registration.getEnabledAccountIndexes().isNotEmpty(),
                MessageUtil.isMessagingAliasSupported(),
                false,
                true,
                MessageUtil.isMediaMessagingSupported(),
                false
            )
        } else {
            // While resetting or not provisioned, only the first alias stays enabled
            DeeplinkServiceImpl.TargetActivityAliasesState.disabled().copy(true)
        }
    }

    /**
     * NFC text records are tried in order and the first that builds an intent wins; only if none
     * does is the intent's data URI used, and missing data gives null.
     */
    override fun buildProvisioningIntent(intent: Intent): NavigationIntent? {
        val textData = NfcTagParser.parseTextData(intent)
        if (textData.isNotEmpty()) {
            for (data in textData) {
                val navigationIntent = buildForCscLink(data, CscOptions())
                if (navigationIntent != null) {
                    return navigationIntent
                }
            }
        }

        val cscLink = intent.data?.toString() ?: return null
        return buildForCscLink(cscLink, CscOptions())
    }

    /**
     * The defaults describe an interactive link: no explicit reset mode, a user action, not
     * forced.
     */
    data class CscOptions(
        val resetMode: ResetMode? = null,
        val userAction: Boolean = true,
        val forced: Boolean = false,
    )

    private fun buildForCscLink(
        cscLink: String,
        options: CscOptions,
    ): NavigationIntent? {
        /**
         * A link that does not parse against the provisioning schemes yields null and leaves
         * navigation alone.
         */
        val account = ThemedCloudAccountFactory.parseCSCLink(
            cscLink,
            supportedSchemesService.getSupportedSchemes(SupportedScheme.Type.Provisioning)
        ) ?: return null

        /**
         * An unprovisioned app skips any reset and hands the raw link to the initial screen.
         */
        if (!isProvisioned()) {
            return getInitialProvisioningIntent(cscLink)
        }

        /**
         * A reset follows when no code is stored, when the cloudId differs (compared
         * case-insensitively, so "ABC" matches "abc"), or when there is no default account. With a
         * matching id, a reset also follows if forced or if the username or password differs.
         */
        val currentCloudId = getProvisioningCode()
        return if (currentCloudId.isNullOrEmpty()) {
            buildResetAndProvisioning(account, options)
        } else if (!account.cloudAccount.cloudId.equals(currentCloudId, ignoreCase = true)) {
            buildResetAndProvisioning(account, options)
        } else {
            // Only cloudId matches, compare the credentials with the registered account
            val registeredAccount =
                Instance.Registration.getDefaultAccount() ?: return buildResetAndProvisioning(
                    account,
                    options
                )
            // A missing stored value compares as "", so it differs from any non-empty credential
            // in the link.
            val registeredUsername = registeredAccount.xml.getChildValue("cloud_username") ?: ""
            val registeredPassword = registeredAccount.xml.getChildValue("cloud_password") ?: ""
            if (options.forced || registeredUsername != account.cloudAccount.username || registeredPassword != account.cloudAccount.password) {
                buildResetAndProvisioning(account, options)
            } else null // We just go to where we already are
        }
    }

    private fun getInitialProvisioningIntent(cscLink: String?): NavigationIntent {
        val initialRoute = initialScreenService.getInitialRoute(cscLink)
        // Replacing the entire stack keeps back navigation from returning to screens shown before
        // provisioning.
        val intent = router.createIntent(this) {
            destination(initialRoute!!)
            replaceEntireStack()
        }
        return intent.asNavigationIntent()
    }

    private fun buildResetAndProvisioning(
        account: ThemedCloudAccount,
        options: CscOptions
    ): NavigationIntent? {
        // Asks the startup handler to move up to Ready before the reset route is built, tagged
        // with this component's name.
        Embryo.startupHandler.tryLifecycleUpgrade(
            StartupLifecycle.State.Ready,
            ComponentName(packageName, CloudphoneDeeplinkServiceImpl::class.java.name)
        )

        // Precedence: the explicit option, then the top-priority stored mode; with neither, no
        // reset route is produced.
        val resetMode = options.resetMode
            ?: CloudphonePreferences.instance().getResetModes().getTopPrioResetMode()
            ?: return null
        val intent = router.createIntent(this) {
            destination(
                Reset(
                    resetKind = resetMode.toResetKind(),
                    askQuestions = options.userAction,
                    cloudAccount = ThemedCloudAccountFactory.serialize(account)
                )
            )
        }
        // The fallback resets directly with userAction false, because no screen is shown to ask
        // questions.
        return intent.asNavigationIntent {
            withFallbackAction {
                // If the intent cannot be shown, we continue with the reset
                cloudNecromancer.resetApplication(
                    CloudResetConfig.Builder(resetMode)
                        .setCloudAccount(account)
                        .setUserAction(false)
                        .build()
                )
            }
        }
    }

    /**
     * An uninitialized Instance gives null, which buildForCscLink treats as no stored code and so
     * takes the reset path.
     */
    private fun getProvisioningCode(): String? {
        if (!Instance.isInitialized()) return null
        return CloudphonePreferences.instance().provCode.get()
    }
}
