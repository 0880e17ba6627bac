/*
 * Converts deeplink intents into navigation intents for messaging and calls, and decides which
 * activity aliases to enable. A message link opens a conversation and can prefill a body. A call
 * link dials on the home route and replaces the whole stack. Its dial action comes from the link
 * or, when provisioned, from the GUI preferences.
 */
package cz.dorvezo.deeplink

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.text.TextUtils

import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.Home
import cz.dorvezo.android.routes.MessageDetails
import cz.dorvezo.android.routing.RouteIntentFactory
import cz.dorvezo.deeplink.entity.TelecomNumber
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.DialAction
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.preferences.GuiSoftphonePreferences
import cz.dorvezo.softphone.message.MessageUtil
import cz.dorvezo.startup.Embryo
import cz.dorvezo.startup.StartupLifecycle

open class GuiSoftphoneDeeplinkServiceImpl internal constructor(
        router: RouteIntentFactory = Router,
) : DeeplinkServiceImpl(router) {

    /**
     * Returns null when the intent has no data, the URI cannot be normalized, or it has no path
     * segment; otherwise the first segment is the conversation id.
     */
    override fun buildMessagingIntent(intent: Intent): NavigationIntent? {
        val uri: Uri = intent.data ?:return null
        val messageUri = normalizeUriToPathExtremelyPermissively(uri) ?:return null
        val conversationId = messageUri.pathSegments.firstOrNull() ?: return null
        StreamParty(conversationId).let { remoteParty ->
            // Validate if data is consistent
            try {
                // The result is discarded and only UnsatisfiedLinkError is swallowed, so a null
                // match leaves this method as a NullPointerException from !!.
                remoteParty.match(Instance.Registration.getDefaultAccountId())!!
            }catch (_: UnsatisfiedLinkError) {
            }
        }
        return router.createIntent(this) {
            with(MessageDetails) {
                var messageDetails = displayConversationUri(conversationId)
                // A body query parameter, when present, is put into the composer before the
                // keyboard is requested.
                messageUri.getQueryParameter("body")?.let { body ->
                    messageDetails = messageDetails.composeMessage(body)
                }
                destination(messageDetails.showKeyboard())
            }
        }.asNavigationIntent()
    }

    override fun buildCallIntent(intent: Intent): NavigationIntent? {
        val uri = intent.data ?:return null
        val telecomNumber = TelecomNumber.parse(uri) ?: return null
        val dialAction = uri.parseDialAction()
        return router.createIntent(this) {
            destination(Home.dialPhoneNumber(telecomNumber.toString(), dialAction?.id))
            replaceEntireStack()
        }.asNavigationIntent()
    }

    /**
     * getOrNull turns any exception into null; the returns inside are non-local because
     * runCatching is inline, so they leave this function directly.
     */
    private fun Uri.parseDialAction(): DialAction? = runCatching {
        val sanitizer = UrlQuerySanitizer(schemeSpecificPart)
        val dialAction = if (sanitizer.hasParameter("dialAction")) {
            DialAction.from(sanitizer.getValue("dialAction"))
        } else {
            null
        }
        if (!DialAction.isEmpty(dialAction)) {
            return dialAction
        }

        // If there is no Dial Action in deeplink, let's check if there's a default in the GUI
        if (!isProvisioned()) {
            return null
        }
        // Reached only when the link gave no non-empty dial action and isProvisioned returned
        // true; startup is upgraded towards Ready before the preference is read.
        Embryo.startupHandler.tryLifecycleUpgrade(
            StartupLifecycle.State.Ready,
            ComponentName(this@GuiSoftphoneDeeplinkServiceImpl, GuiSoftphoneDeeplinkServiceImpl::class.java)
        )
        val fallback = GuiSoftphonePreferences.instance().defaultUriDialAction.get()
        if (!TextUtils.isEmpty(fallback)) {
            return DialAction.from(fallback)
        }
        null
    }.getOrNull()

    /**
     * Reset or logout disables every alias; otherwise both provisioning aliases stay off, command
     * and restore configuration stay on, and call needs at least one enabled account.
     */
    override fun getActivityAliasesState(snapshot: ActivityAliasUpdateSnapshot): TargetActivityAliasesState =
        if (snapshot.isResettingOrLoggingOut) {
            TargetActivityAliasesState.disabled()
        } else {
            TargetActivityAliasesState(
                provisioning = false,
                call = Instance.Registration.getEnabledAccountIndexes().isNotEmpty(),
                messaging = MessageUtil.isMessagingAliasSupported(),
                command = true,
                provisioningLink = false,
                media = MessageUtil.isMediaMessagingSupported(),
                restoreConfiguration = true,
            )
        }

}
