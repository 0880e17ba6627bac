package cz.dorvezo.cloudsoftphone.chime.calendar.data

/**
 * State of one calendar provider as shown to the user; the engine reports it for external
 * calendars.
 */
enum class ProviderState {
    SignedOut,
    SigningIn,
    SignedIn,
    Syncing,
    Error,
}
