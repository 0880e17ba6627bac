/*
 * Converts contact source info and its three enum fields between the softphone SDK types and the
 * app's repository and route types, with fromSdk for the SDK-to-app direction and toSdk for the
 * way back. Each enum mapping is a one-to-one when with no else branch, so a constant added on
 * either side fails to compile until it is mapped. Each enum value sent through fromSdk and then
 * toSdk comes back as itself. The title passes through as it is.
 */
package cz.dorvezo.android.reactive.softphone.mappers

import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository
import cz.dorvezo.android.routes.ContactSource
import cz.dorvezo.android.routes.ContactSource.LoginState.LoggedIn
import cz.dorvezo.android.routes.ContactSource.LoginState.LoggedOut
import cz.dorvezo.android.routes.ContactSource.LoginState.LoggingIn
import cz.dorvezo.android.routes.ContactSource.LoginState.LoggingOut
import cz.dorvezo.android.routes.ContactSource.LoginState.Undetermined
import cz.dorvezo.android.routes.ContactSource.SyncState
import cz.dorvezo.android.routes.ContactSource.Type
import cz.dorvezo.libsoftphone.contacts.ContactSourceInfo
import cz.dorvezo.libsoftphone.contacts.ContactSourceState
import cz.dorvezo.libsoftphone.contacts.ContactSourceType
import cz.dorvezo.libsoftphone.contacts.LoginState

/**
 * Each field is mapped with its own fromSdk below, and named arguments keep the pairing
 * independent of parameter order.
 */
internal fun ContactSourceInfo.fromSdk(): ContactsRepository.ContactSourceInfo {
    return ContactsRepository.ContactSourceInfo(
        type = type.fromSdk(),
        syncState = state.fromSdk(),
        loginState = loginState.fromSdk(),
        title = title,
    )
}

internal fun ContactSourceType.fromSdk() = when (this) {
    ContactSourceType.Google -> Type.Google
    ContactSourceType.Office365 -> Type.Office365
    ContactSourceType.AddressBook -> Type.AddressBook
    ContactSourceType.WebService -> Type.WebService
    // Only the spelling differs here: the SDK's Broadsoft becomes BroadSoft.
    ContactSourceType.Broadsoft -> Type.BroadSoft
    ContactSourceType.CardDav -> Type.CardDav
    ContactSourceType.QuickDial -> Type.QuickDial
}

internal fun ContactSourceState.fromSdk() = when (this) {
    ContactSourceState.Invalid -> SyncState.Invalid
    ContactSourceState.Initial -> SyncState.Initial
    ContactSourceState.QueryPending -> SyncState.QueryPending
    ContactSourceState.Idle -> SyncState.Idle
    ContactSourceState.Error -> SyncState.Error
}

/**
 * The receiver here is the SDK's LoginState, and the bare result names are the route constants
 * imported above.
 */
internal fun LoginState.fromSdk() = when (this) {
    LoginState.Undetermined -> Undetermined
    LoginState.LoggedOut -> LoggedOut
    LoginState.LoggingIn -> LoggingIn
    LoginState.LoggedIn -> LoggedIn
    LoginState.LoggingOut -> LoggingOut
}

/**
 * The arguments are positional, so they must stay in the SDK constructor's order: type, state,
 * login state, title.
 */
internal fun ContactsRepository.ContactSourceInfo.toSdk(): ContactSourceInfo {
    return ContactSourceInfo(
        type.toSdk(),
        syncState.toSdk(),
        loginState.toSdk(),
        title,
    )
}

internal fun ContactSource.Type.toSdk() = when (this) {
    Type.Google -> ContactSourceType.Google
    Type.Office365 -> ContactSourceType.Office365
    Type.AddressBook -> ContactSourceType.AddressBook
    Type.WebService -> ContactSourceType.WebService
    Type.BroadSoft -> ContactSourceType.Broadsoft
    Type.CardDav -> ContactSourceType.CardDav
    Type.QuickDial -> ContactSourceType.QuickDial
}

internal fun SyncState.toSdk() = when (this) {
    SyncState.Invalid -> ContactSourceState.Invalid
    SyncState.Initial -> ContactSourceState.Initial
    SyncState.QueryPending -> ContactSourceState.QueryPending
    SyncState.Idle -> ContactSourceState.Idle
    SyncState.Error -> ContactSourceState.Error
}

internal fun ContactSource.LoginState.toSdk() = when (this) {
    Undetermined -> LoginState.Undetermined
    LoggedOut -> LoginState.LoggedOut
    LoggingIn -> LoginState.LoggingIn
    LoggedIn -> LoginState.LoggedIn
    LoggingOut -> LoginState.LoggingOut
}
