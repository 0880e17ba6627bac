/*
 * Package-level helpers behind GuiPhoneAccountManager: building, registering and unregistering
 * phone accounts, the launch flags for its settings intents, and the event stream used by
 * GuiConnectionService. Every handle comes from getPhoneAccountHandleForPackage, so registering,
 * unregistering and the enabled check all address the same account for a given id. Register and
 * unregister catch and log exceptions from TelecomManager instead of passing them on.
 */
@file:JvmName("GuiPhoneAccountManagerKt")

package cz.dorvezo.telecom

import android.Manifest
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import androidx.core.content.ContextCompat
import cz.dorvezo.ali.Log
import cz.dorvezo.libsoftphone.event.EventStream
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.libsoftphone.event.history.StreamQuery
import cz.dorvezo.libsoftphone.support.features.SystemFeatures
import cz.dorvezo.preferences.GuiPreferences

internal val LOG = Log(GuiPhoneAccountManager::class.java)

internal fun Intent.applyLaunchFlags(): Intent =
    apply {
        // Assigns rather than adds, so any flags already on the intent are replaced.
        flags = (Intent.FLAG_ACTIVITY_NEW_TASK
            or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

@SuppressLint("MissingPermission") // We check MANAGE_OWN_CALLS explicitly.
internal fun registerPhoneAccount(
    context: Context,
    handleId: String,
    editor: PhoneAccount.Builder.() -> Unit,
): PhoneAccountHandle? {
    // A missing MANAGE_OWN_CALLS or a missing TelecomManager both give null, the same result as a
    // failed registration, so callers cannot tell these cases apart.
    if (ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.MANAGE_OWN_CALLS,
        ) != PackageManager.PERMISSION_GRANTED
    ) {
        return null
    }

    val telecomManager = SystemFeatures.getTelecomManager(context) ?: return null
    // The editor runs after the shared settings, so the capabilities it sets are the ones that get
    // registered.
    val phoneAccount = createPhoneAccountBuilder(context, handleId)
        .apply(editor)
        .build()
    return runCatching {
        telecomManager.registerPhoneAccount(phoneAccount)
    }
        .onFailure {
            LOG.error("Failed to register PhoneAccount: ${it.message}")
        }
        .map {
            // On success this returns the handle directly from registerPhoneAccount. After a
            // failure, onFailure has already logged and getOrNull gives null.
            return phoneAccount.accountHandle
        }
        .getOrNull()
}

internal fun unregisterPhoneAccount(context: Context, handleId: String) {
    val telecomManager = SystemFeatures.getTelecomManager(context) ?: return
    val systemPhoneAccountHandle = getPhoneAccountHandleForPackage(context, handleId)
    runCatching {
        telecomManager.unregisterPhoneAccount(systemPhoneAccountHandle)
    }
        .onFailure {
            LOG.error("Failed to unregister PhoneAccount: ${it.message}")
        }
}

private fun createPhoneAccountBuilder(context: Context, handleId: String): PhoneAccount.Builder {
    val label = getPhoneAccountLabel(context)
    val phoneAccountHandle = getPhoneAccountHandleForPackage(context, handleId)
    return PhoneAccount.builder(phoneAccountHandle, label)
        .setIcon(getPhoneAccountIcon(context))
        .apply {
            // Every account carries the marker key set to true, and on Android 12 and later it
            // also asks telecom to always use VoIP audio mode.
            val extras = Bundle()
            extras.putBoolean(PLACEHOLDER_VALUE_ACCOUNT_BUNDLE, true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                extras.putBoolean("android.telecom.extra.ALWAYS_USE_VOIP_AUDIO_MODE", true)
            }
            setExtras(extras)
        }
        .addSupportedUriScheme(PhoneAccount.SCHEME_TEL)
}

/** Application label, falling back to the non-localized label and then to a default name. */
private fun getPhoneAccountLabel(context: Context): String {
    val applicationInfo = context.applicationInfo
    // A labelRes of 0 means there is no string resource, so the chain falls to the non-localized
    // label and then to the fixed name.
    return applicationInfo.labelRes
        .takeIf { it != 0 }
        ?.let {
            context.getString(it)
        }
        ?: applicationInfo.nonLocalizedLabel?.toString()
        ?: "Softphone"
}

/** Application icon, falling back to the default system app icon. */
private fun getPhoneAccountIcon(context: Context): Icon {
    // An icon resource of 0 means none is set, so the platform's default app icon is used.
    return context.applicationInfo.icon
        .takeIf { it != 0 }
        ?.let {
            Icon.createWithResource(context, it)
        }
        ?: Icon.createWithResource(context, android.R.drawable.sym_def_app_icon)
}

/**
 * Handle equality depends on this component, the id and the current user, so the same id rebuilt
 * later matches the registered account.
 */
internal fun getPhoneAccountHandleForPackage(context: Context, handleId: String): PhoneAccountHandle {
    return PhoneAccountHandle(
        ComponentName(context.packageName, GuiConnectionService::class.java.name),
        handleId,
        Process.myUserHandle(),
    )
}

private const val PLACEHOLDER_VALUE_ACCOUNT_BUNDLE = "isSoftphoneAccount"

internal fun getEventStream(remoteParty: StreamParty): EventStream? {
    // The useLegacyStream preference chooses between the single legacy call-history stream and a
    // per-party stream; the result may be null.
    return when (GuiPreferences.instance().useLegacyStream.get()) {
        true -> EventStream.load(StreamQuery.legacyCallHistoryStreamKey())
        false -> EventStream.getSingle(remoteParty, true)
    }
}
