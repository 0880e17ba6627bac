/*
 * Turns incoming Android intents and smart-link actions into in-app navigation, and keeps the
 * app's activity-alias entry points switched on or off. `getNavigationIntent` first tries an
 * implicit `app:` VIEW link, then picks an `ActivityAliasType` from the explicit component or the
 * URI scheme, and dispatches it to a per-alias builder; if that returns nothing, it retries
 * through the other aliases the package manager says can take the intent. When runtime services
 * start, a flow of settings and termination snapshots re-applies the alias states, and smart-link
 * navigate and quit actions are handled in the background. Builders that return null mean "not
 * handled", and several are open so subclasses can supply them.
 */
package cz.dorvezo.deeplink

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import androidx.core.os.BundleCompat
import androidx.lifecycle.lifecycleScope
import cz.dorvezo.ali.Log
import cz.dorvezo.ali.sm.ServiceResolver
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.Home
import cz.dorvezo.android.routes.MessagePreview
import cz.dorvezo.android.routes.RecentConversations
import cz.dorvezo.android.routes.SmartLinkBounce
import cz.dorvezo.android.routes.WelcomeWizard
import cz.dorvezo.android.routes.forms.Form
import cz.dorvezo.android.routes.forms.RestoreConfiguration
import cz.dorvezo.android.routes.forms.Settings
import cz.dorvezo.android.routing.NavigationTransition
import cz.dorvezo.android.routing.RouteIntentFactory
import cz.dorvezo.commons.nullIfEmpty
import cz.dorvezo.libsoftphone.data.SmartLink
import cz.dorvezo.libsoftphone.data.SmartLink.NavigateAction.ExternalNavigation
import cz.dorvezo.libsoftphone.data.SmartLink.NavigateAction.SettingsNavigation
import cz.dorvezo.libsoftphone.data.SmartLink.NavigateAction.TabNavigation
import cz.dorvezo.libsoftphone.internal.service.SmartLinkService
import cz.dorvezo.libsoftphone.internal.service.SmartLinkService.DidHandleAction
import cz.dorvezo.libsoftphone.internal.service.SmartLinkService.HandlerType
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.libsoftphone.support.SDKServices
import cz.dorvezo.provisioning.ProvisioningService
import cz.dorvezo.provisioning.SDKListenersService
import cz.dorvezo.reset.Necromancer
import cz.dorvezo.reset.ResetMode
import cz.dorvezo.reset.Terminator
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.Embryo
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * `router` defaults to the shared `Router` object, and every destination below is built through it
 * with this service passed as the context.
 */
open class DeeplinkServiceImpl(
    protected val router: RouteIntentFactory = Router,
) : ApplicationServices.ServiceImpl(), DeeplinkService {
    companion object {
        private val LOG = Log(DeeplinkServiceImpl::class.java)
    }

    /**
     * Assigned only in `onSDKServicesStarted`, so that must run before `onRuntimeServicesStarted`
     * or `buildAppPathIntent`. Otherwise reading it throws for an uninitialized lateinit, which
     * `getNavigationIntent` catches and turns into null.
     */
    private lateinit var smartLinkService: SmartLinkService
    /**
     * Assigned in `acquireDependencies` and used to match URI schemes to aliases in
     * `getNavigationIntent` and `getAliasFromIntent`.
     */
    private lateinit var supportedSchemesService: SupportedSchemesService

    override fun acquireDependencies(resolver: ServiceResolver<ApplicationServices.Service>) {
        super.acquireDependencies(resolver)
        supportedSchemesService = resolver.getService(SupportedSchemesService::class.java)
    }

    override fun onSDKServicesStarted(resolver: ServiceResolver<SDKServices.Service>) {
        super.onSDKServicesStarted(resolver)
        smartLinkService = resolver.getService(SmartLinkService::class.java)
    }

    override fun onRuntimeServicesStarted(resolver: ServiceResolver<ApplicationServices.Service>) {
        val necromancer = resolver.getService(Necromancer::class.java)
        val terminator = resolver.getService(Terminator::class.java)
        val sdkListenersService = resolver.getService(SDKListenersService::class.java)

        // `combine` emits only after both flows have produced a value. From then on, a non-null
        // termination snapshot (Resetting or LoggingOut) overrides the settings snapshot, and each
        // emission recomputes and applies the alias states for as long as `lifecycleScope` lives.
        sdkListenersService
            .settingsSnapshotFlow()
            .combine(necromancer.terminationSnapshotFlow()) { settingsSnapshot, terminationSnapshot ->
                terminationSnapshot ?: settingsSnapshot
            }
            .onEach { updateActivityAliases(it) }
            .launchIn(lifecycleScope)

        // Registers a background handler for navigate actions; the returned registration is passed
        // to `disposeWhenStopped`. The `when` covers three target types, and only external
        // navigation reports `DidHandleAction.No`.
        smartLinkService.onNavigateAction(HandlerType.Background) { action ->
            when (val target = action.target) {
                is TabNavigation -> {
                    // The action is re-encoded into a smart-link path so the Home screen can
                    // receive it together with the tab id; the new task replaces the whole back
                    // stack.
                    val smartLinkPath = smartLinkService.encodeSmartLinkAction(action)
                    router.createIntent(this) {
                        destination(Home(target.tabId, smartLinkPath))
                        transition(NavigationTransition.None)
                        replaceEntireStack()
                    }.launch(this)
                    DidHandleAction.Yes
                }

                is ExternalNavigation -> {
                    LOG.warning("Android doesn't do external nav to ${target.target}")
                    DidHandleAction.No
                }

                is SettingsNavigation -> {
                    // An empty path opens the default form "settings"; otherwise the path is
                    // lowercased, so "Audio" becomes the form name "audio". Unlike tab navigation,
                    // this keeps the existing stack.
                    val form = target.path.lowercase().nullIfEmpty() ?: "settings"
                    router.createIntent(this) {
                        destination(Settings(data = Form.FormData.Name(form)))
                        transition(NavigationTransition.None)
                    }.launch(this)
                    DidHandleAction.Yes
                }
            }
        }.let { disposeWhenStopped(it) }

        // Maps each quit mode to one lifecycle call: Soft finishes all app tasks, Force kills the
        // process, and Restart goes through the necromancer. Every mode reports the action as
        // handled.
        smartLinkService.onQuitAction(HandlerType.Background) { action ->
            when (action.mode) {
                SmartLink.QuitAction.QuitMode.Soft -> {
                    terminator.finishAllAppTasks()
                    DidHandleAction.Yes
                }

                SmartLink.QuitAction.QuitMode.Force -> {
                    terminator.killProcess()
                    DidHandleAction.Yes
                }

                SmartLink.QuitAction.QuitMode.Restart -> {
                    necromancer.restartApplication()
                    DidHandleAction.Yes
                }
            }
        }.let { disposeWhenStopped(it) }
    }

    /**
     * The default ignores the snapshot and disables all seven alias groups; subclasses override it
     * to enable entry points per state.
     */
    protected open fun getActivityAliasesState(snapshot: ActivityAliasUpdateSnapshot): TargetActivityAliasesState {
        return TargetActivityAliasesState.disabled()
    }

    private fun updateActivityAliases(snapshot: ActivityAliasUpdateSnapshot) {
        getActivityAliasesState(snapshot).apply(this)
    }

    private fun SDKListenersService.settingsSnapshotFlow(): Flow<ActivityAliasUpdateSnapshot> {
        // Sends `Initial` at once so `combine` can start without waiting for a settings change.
        // The listener is disposed when the collector cancels, because `awaitClose` suspends until
        // then.
        return callbackFlow {
            // Emit initial state
            trySend(ActivityAliasUpdateSnapshot.Initial)

            // Observe future changes
            val disposable = register(Listeners.OnSettingsChanged {
                trySend(ActivityAliasUpdateSnapshot.SettingsChanged)
            })

            awaitClose { disposable.dispose() }
        }
    }

    private fun Necromancer.terminationSnapshotFlow(): Flow<ActivityAliasUpdateSnapshot?> {
        // Only a `Terminating` state produces a snapshot: a Logout reset mode gives `LoggingOut`,
        // and any other mode gives `Resetting`. Every other state maps to null, so the settings
        // snapshot wins in the `combine` above.
        return terminationState.map { state ->
            when (state) {
                is Necromancer.TerminationState.Terminating -> {
                    when {
                        state.config.mode == ResetMode.Logout -> ActivityAliasUpdateSnapshot.LoggingOut
                        else -> ActivityAliasUpdateSnapshot.Resetting
                    }
                }

                else -> null
            }
        }
    }

    /**
     * Resolution order: an implicit `app:` VIEW link first, then alias lookup, an enabled-check, a
     * scheme check, the alias builder, and finally the fallback aliases. Each `return null` inside
     * `run` exits this whole function, and any exception is logged and also yields null.
     */
    override fun getNavigationIntent(intent: Intent): NavigationIntent? = try {
        buildInternalAppPathIntent(intent) ?: run {
            val alias = getAliasFromIntent(intent) ?: return null
            if (!alias.isEnabled(this)) {
                LOG.warning("Alias $alias is disabled, ignoring intent")
                return null
            }
            // For aliases that declare a scheme, the intent's URI scheme must be one of the
            // supported schemes for it; the found value itself is discarded. A missing data URI or
            // scheme also rejects the intent.
            alias.scheme?.let { scheme ->
                val uri = intent.data ?: return null
                val aliasScheme = uri.scheme ?: return null
                supportedSchemesService
                    .getSupportedSchemes(scheme)
                    .find { it.value == aliasScheme }
                    ?: return null
            }
            // The fallback runs only when the alias's own builder returns null.
            dispatchAlias(intent, alias) ?: dispatchFallbackAlias(intent, alias)
        }
    } catch (e: Throwable) {
        // Catching `Throwable` means failures in builders, parsing or uninitialized lateinit
        // fields all end up as "no navigation".
        LOG.warning("Failed to resolve navigation intent: $e")
        null
    }

    private fun getAliasFromIntent(intent: Intent): ActivityAliasType? {
        // An explicit component (class name) alone decides the alias
        intent.component?.className?.let { className ->
            return ActivityAliasType.entries.find { it.value == className }
        }

        // Otherwise resolve the alias from the URI scheme
        val uri = intent.data ?: return null
        // If the intent names an explicit component that matches no alias, the early return above
        // already gives null, so scheme-based lookup happens only for intents without a component.
        val scheme = supportedSchemesService.tryResolveUri(uri) ?: return null
        return ActivityAliasType.entries.find { it.scheme == scheme.type }
    }

    /**
     * Each NFC variant extracts VIEW intents from the NDEF payload and takes the result of the
     * first one its plain builder accepts. The base builders for provisioning, call and messaging
     * return null unless they are overridden.
     */
    private fun dispatchAlias(intent: Intent, alias: ActivityAliasType): NavigationIntent? {
        return when (alias) {
            ActivityAliasType.Provisioning -> {
                buildProvisioningIntent(intent)
            }

            ActivityAliasType.NFCProvisioning -> {
                intent.getViewIntentsFromNdefDiscoveredIntent()
                    .firstNotNullOfOrNull { buildProvisioningIntent(it) }
            }

            ActivityAliasType.Call -> {
                buildCallIntent(intent)
            }

            ActivityAliasType.NFCCall -> {
                intent.getViewIntentsFromNdefDiscoveredIntent()
                    .firstNotNullOfOrNull { buildCallIntent(it) }
            }

            ActivityAliasType.Messaging -> {
                buildMessagingIntent(intent)
            }

            ActivityAliasType.NFCMessaging -> {
                intent.getViewIntentsFromNdefDiscoveredIntent()
                    .firstNotNullOfOrNull { buildMessagingIntent(it) }
            }

            ActivityAliasType.ProvisioningLink -> {
                buildProvisioningLinkIntent(intent)
            }

            ActivityAliasType.NFCProvisioningLink -> {
                intent.getViewIntentsFromNdefDiscoveredIntent()
                    .firstNotNullOfOrNull { buildProvisioningLinkIntent(it) }
            }

            ActivityAliasType.Command -> {
                buildCommandIntent(intent)
            }

            ActivityAliasType.NFCCommand -> {
                intent.getViewIntentsFromNdefDiscoveredIntent()
                    .firstNotNullOfOrNull { buildCommandIntent(it) }
            }

            ActivityAliasType.Media -> {
                buildMediaIntent(intent)
            }

            ActivityAliasType.RestoreConfiguration -> {
                buildRestoreConfigurationIntent(intent)
            }
        }
    }

    /**
     * Works on a copy so clearing the component and replacing the extras cannot change the
     * caller's intent, which `getNavigationIntent` still holds.
     */
    private fun dispatchFallbackAlias(
        intent: Intent,
        attemptedAlias: ActivityAliasType,
    ): NavigationIntent? {
        // Create a copy to modify, so the original 'intent' remains untouched.
        val internalFallbackIntent = Intent(intent).apply {
            val originalExtras = intent.extras
            // Deep copy the extras so the copy doesn't share the same bundle instance with the original intent.
            replaceExtras(originalExtras?.deepCopy())

            // Clear the explicit component so the query below is implicit
            // ("Who can handle this Action/Data?") and returns every matching alias.
            component = null
        }

        // Keeps only this package's activities, maps each activity name to the group whose
        // `viewAlias` matches, and drops the alias that was already tried. Only that exact alias
        // is excluded, so after an NFC alias fails, the same group's view alias can still be
        // tried. An empty result logs and returns null.
        val fallbackAliases: List<ActivityAliasGroup> = packageManager
            .queryIntentActivities(
                /* intent = */ internalFallbackIntent, // Pass the clean intent
                /* flags = */ PackageManager.MATCH_DEFAULT_ONLY,
            )
            .filter { it.activityInfo?.packageName == packageName }
            .mapNotNull { resolveInfo ->
                ActivityAliasGroup.entries.find { alias -> alias.viewAlias.value == resolveInfo.activityInfo?.name }
            }
            .filter { alias -> alias.viewAlias != attemptedAlias }
            .takeIf { it.isNotEmpty() } ?: run {
            LOG.warning("No fallback alias found for $attemptedAlias")
            return null
        }

        // Aliases are tried in the order the package manager listed them, and the first non-null
        // result wins.
        for (alias in fallbackAliases) {
            // Pass the clean 'internalFallbackIntent' to the handler here.
            val fallbackIntent = dispatchAlias(internalFallbackIntent, alias.viewAlias)
            if (fallbackIntent != null) {
                LOG.debug("Fallback alias ${alias.viewAlias} handled the intent for $attemptedAlias")
                return fallbackIntent
            }
        }
        LOG.warning("No fallback alias could handle the intent for $attemptedAlias")
        return null
    }

    /**
     * Any action other than NDEF_DISCOVERED, missing extras or an empty message array gives an
     * empty list. Otherwise URI records from every message are flattened into VIEW intents,
     * keeping message and record order.
     */
    private fun Intent.getViewIntentsFromNdefDiscoveredIntent(): List<Intent> {
        if (action != NfcAdapter.ACTION_NDEF_DISCOVERED) {
            return emptyList()
        }
        val rawNdefMessages = extras?.let {
            BundleCompat.getParcelableArray(it, NfcAdapter.EXTRA_NDEF_MESSAGES, NdefMessage::class.java)
        } ?: return emptyList()

        if (rawNdefMessages.isEmpty()) {
            return emptyList()
        }

        return buildList {
            rawNdefMessages
                .filterIsInstance<NdefMessage>()
                .forEach { addAll(it.getViewIntentsFromNdefMessage()) }
        }
    }

    private fun NdefMessage.getViewIntentsFromNdefMessage(): List<Intent> {
        return records.mapNotNull { it.tryExtractViewIntentFromNdefRecord() }
    }

    /**
     * Only records whose type equals `RTD_URI` are used, and a record whose `toUri` gives null is
     * skipped.
     */
    private fun NdefRecord.tryExtractViewIntentFromNdefRecord(): Intent? {
        if (!NdefRecord.RTD_URI.contentEquals(type)) {
            return null
        }
        val uri = toUri() ?: return null
        return Intent(Intent.ACTION_VIEW, uri)
    }

    private fun buildInternalAppPathIntent(intent: Intent): NavigationIntent? {
        if (intent.component != null) {
            // nope, this is a direct intent
            return null
        }
        if (intent.action != Intent.ACTION_VIEW) {
            return null
        }
        val data = intent.data ?: return null
        val scheme = data.scheme ?: return null
        if (scheme != "app") {
            return null
        }
        val modified = Intent(intent)
        val uri = normalizeUriToPath(data)
            ?: return null
        modified.data = uri
        return buildAppPathIntent(modified)
    }

    protected fun normalizeUriToPath(uri: Uri): Uri? {
        val scheme = uri.scheme ?: return null
        val string = uri.toString()

        // It must start with the correct scheme
        if (!string.startsWith("$scheme:")) {
            return null
        }

        // app:////path is broken
        if (string.startsWith("$scheme:////")) {
            return null
        }

        // app:/// is ok
        if (string.startsWith("$scheme:///")) {
            // it's already normalized
            return uri
        }

        // app://path and app:/path are rejected
        if (string.startsWith("$scheme://") || string.startsWith("$scheme:/")) {
            return null
        }

        // from outside we expect app:PATH
        return Uri.parse("$scheme:///${string.substring(scheme.length + 1)}")
    }

    // No validation - tries to guess what the deeplink meant and normalizes it to app:///path
    protected fun normalizeUriToPathExtremelyPermissively(uri: Uri): Uri? {
        val scheme = uri.scheme ?: return null
        val string = uri.toString()

        // It must start with the correct scheme
        if (!string.startsWith("$scheme:")) {
            return null
        }

        // app:////path is broken
        if (string.startsWith("$scheme:////")) {
            return null
        }

        // app:/// is ok
        if (string.startsWith("$scheme:///")) {
            // it's already normalized
            return uri
        }

        // app://path -> app:///path
        if (string.startsWith("$scheme://")) {
            return Uri.parse("$scheme:///${string.substring("$scheme://".length)}")
        }

        // app:/path -> app:///path
        if (string.startsWith("$scheme:/")) {
            return Uri.parse("$scheme:///${string.substring("$scheme:/".length)}")
        }

        // from outside we expect app:PATH
        return Uri.parse("$scheme:///${string.substring("$scheme:".length)}")
    }

    /**
     * Checks readiness first, and `&&` short-circuits, so `getService` is never called before the
     * provisioning service is ready.
     */
    protected fun isProvisioned(): Boolean {
        return Embryo.startupHandler.applicationServices.isServiceReady(ProvisioningService::class.java) &&
                Embryo.getService(ProvisioningService::class.java).isProvisioned
    }

    // region INTENT BUILDERS

    open fun buildProvisioningIntent(intent: Intent): NavigationIntent? {
        // Returning null here sends provisioning intents to the fallback aliases unless a subclass
        // overrides this.
        return null
    }

    open fun buildProvisioningLinkIntent(intent: Intent): NavigationIntent? {
        val data = intent.data ?: return null
        val uri = data.buildUpon().apply {
            val scheme = data.scheme
            if (scheme != null) {
                if (scheme.endsWith("s")) scheme("https")
                else scheme("http")
            }
        }.build()
        val scheme = uri.scheme
        var string = uri.toString()

        if (!string.startsWith("$scheme:")) {
            return null
        }

        if (!string.startsWith("$scheme:/")) {
            string = "$scheme:/${string.substring("$scheme:".length)}"
        }

        if (!string.startsWith("$scheme://")) {
            string = "$scheme://${string.substring("$scheme:/".length)}"
        }

        return router.createIntent(this) {
            // The resulting URL is handed to the welcome wizard as an external provisioning URL,
            // and the new task replaces the whole back stack.
            destination(WelcomeWizard(extProvUrl = string))
            replaceEntireStack()
        }.asNavigationIntent()
    }

    open fun buildCallIntent(intent: Intent): NavigationIntent? {

        return null
    }

    open fun buildMessagingIntent(intent: Intent): NavigationIntent? {
        return null
    }

    /**
     * Not open, unlike the other builders.
     */
    fun buildCommandIntent(intent: Intent): NavigationIntent? {
        val uri = intent.data ?: return null
        val normalized = normalizeUriToPathExtremelyPermissively(uri) ?: return null
        // The permissive normalization makes the URI hierarchical first, because
        // `Uri.getQueryParameter` throws on opaque URIs such as `scheme:path?_cmd=...`.
        val cmd = normalized.getQueryParameter("_cmd")
        if (cmd == null) {
            // No command - treat the link itself as an internal app path
            return buildAppPathIntent(
                Intent(intent).apply {
                    data = normalized.buildUpon().scheme("app").build()
                }
            )
        }

        val commandUri = Uri.parse(cmd)
        val normalizedCommandUri = normalizeUriToPath(commandUri) ?: return null
        return buildInternalAppPathIntent(Intent(Intent.ACTION_VIEW, normalizedCommandUri))
    }

    /**
     * Returns null unless `smartLinkService` can parse the URI as a smart-link action. That makes
     * this a validity check before routing to the bounce screen.
     */
    open fun buildAppPathIntent(intent: Intent): NavigationIntent? {
        val uri = intent.data ?: return null
        val uriString = uri.toString()
        if (smartLinkService.parseSmartLinkAction(uriString) == null) {
            return null
        }
        return router.createIntent(this) {
            destination(SmartLinkBounce(uri.toString()))
            transition(NavigationTransition.None)
        }.asNavigationIntent {
            // The smart link is processed only when the navigation intent is launched, not while
            // it is being built.
            withLaunchAction {
                smartLinkService.processSmartLink(uri.toString())
            }
        }
    }

    /**
     * Priority order: the data URI, then the first clip item's URI, then `EXTRA_TEXT`. A text
     * extra that reads as null becomes empty text, and if none of the three is present there is no
     * navigation.
     */
    open fun buildMediaIntent(intent: Intent): NavigationIntent? {
        val clipData = intent.clipData
        val content: MessagePreview.Content? = when {
            intent.data != null -> MessagePreview.Content.Media(intent.data.toString())
            clipData != null && clipData.itemCount > 0 && clipData.getItemAt(0).uri != null ->
                MessagePreview.Content.Media(clipData.getItemAt(0).uri.toString())
            intent.hasExtra(Intent.EXTRA_TEXT) ->
                MessagePreview.Content.Text((intent.getStringExtra(Intent.EXTRA_TEXT) ?: ""))
            else -> null
        }
        if (content != null) {
            return router.createIntent(this) {
                destination(
                    RecentConversations(forwardData = RecentConversations.ForwardData.MediaPreview(content = content))
                )
            }.asNavigationIntent()
        }
        return null
    }

    /**
     * Uses the data URI, otherwise the first clip item's URI. A clip item with a null URI gives
     * null and so no navigation.
     */
    open fun buildRestoreConfigurationIntent(intent: Intent): NavigationIntent? {
        val clipData = intent.clipData
        val restoreUri = when {
            intent.data != null -> intent.data
            clipData != null && clipData.itemCount > 0 -> clipData.getItemAt(0).uri
            else -> null
        }
        if (restoreUri != null) {
            return router.createIntent(this) {
                destination(RestoreConfiguration(backupUri = restoreUri.toString()))
            }.asNavigationIntent()
        }
        return null
    }

    /**
     * One flag per alias group. `apply` passes each flag to its group's `setComponentState` in a
     * fixed order, covering all seven groups.
     */
    data class TargetActivityAliasesState(
        val provisioning: Boolean,
        val call: Boolean,
        val messaging: Boolean,
        val provisioningLink: Boolean,
        val command: Boolean,
        val media: Boolean,
        val restoreConfiguration: Boolean,
    ) {
        fun apply(context: Context) {
            ActivityAliasGroup.Provisioning.setComponentState(context, provisioning)
            ActivityAliasGroup.Call.setComponentState(context, call)
            ActivityAliasGroup.Messaging.setComponentState(context, messaging)
            ActivityAliasGroup.ProvisioningLink.setComponentState(context, provisioningLink)
            ActivityAliasGroup.Command.setComponentState(context, command)
            ActivityAliasGroup.Media.setComponentState(context, media)
            ActivityAliasGroup.RestoreConfiguration.setComponentState(context, restoreConfiguration)
        }

        companion object {
            /**
             * Every flag is false; this is the value the base `getActivityAliasesState` returns
             * for any snapshot.
             */
            fun disabled() = TargetActivityAliasesState(
                provisioning = false,
                call = false,
                messaging = false,
                provisioningLink = false,
                command = false,
                media = false,
                restoreConfiguration = false,
            )
        }
    }

    /**
     * Produced only by the two snapshot flows: `Initial` and `SettingsChanged` come from settings,
     * and `Resetting` and `LoggingOut` come from termination. `isResettingOrLoggingOut` is true
     * only for the latter two.
     */
    enum class ActivityAliasUpdateSnapshot {
        Initial, SettingsChanged, Resetting, LoggingOut;

        val isResettingOrLoggingOut: Boolean
            get() = when (this) {
                Resetting, LoggingOut -> true
                else -> false
            }
    }

    // endregion
}
