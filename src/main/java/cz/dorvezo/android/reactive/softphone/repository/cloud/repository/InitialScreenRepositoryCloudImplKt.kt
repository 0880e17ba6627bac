/*
 * Maps deep-link and utility settings onto the repository's own types. Portal types map one to
 * one, and a troubleshooting setting becomes a default action plus a list of alternative actions,
 * each tagged with its selector. Both the default action and every alternative go through the same
 * action conversion.
 */
@file:JvmName("InitialScreenRepositoryCloudImplKt")

package cz.dorvezo.android.reactive.softphone.repository.cloud.repository

import cz.dorvezo.android.reactive.softphone.mappers.toUri
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import cz.dorvezo.android.reactive.softphone.repository.data.PortalType
import cz.dorvezo.deeplink.entity.WebPortalType
import cz.dorvezo.util.TroubleshootingSetting

internal fun WebPortalType.toType(): PortalType {
    return when (this) {
        WebPortalType.Production -> PortalType.Production
        WebPortalType.Beta -> PortalType.Beta
        WebPortalType.Alpha -> PortalType.Alpha
    }
}

/**
 * The selector string is passed through unchanged; only the action is converted.
 */
fun TroubleshootingSetting.adapt() = InitialScreenRepository.Troubleshooting(
    defaultAction.adapt(),
    otherAllowedActions.map { selector ->
        InitialScreenRepository.Troubleshooting.ActionWithSelector(
            selector.action.adapt(),
            selector.selector
        )
    }
)

fun TroubleshootingSetting.Action.adapt(): InitialScreenRepository.Troubleshooting.Action = when (mode) {
    TroubleshootingSetting.ActionMode.Off -> InitialScreenRepository.Troubleshooting.Action.Disabled
    // A Post action whose target gives null from toUri turns into Disabled instead of failing.
    TroubleshootingSetting.ActionMode.Post -> target.toUri()?.let {
        InitialScreenRepository.Troubleshooting.Action.Post(it)
    } ?: InitialScreenRepository.Troubleshooting.Action.Disabled
    TroubleshootingSetting.ActionMode.Share -> InitialScreenRepository.Troubleshooting.Action.Share
}
