package cz.dorvezo.cloudsoftphone.chime.calendar.data

/**
 * Login state of an external calendar account, as the engine reports it.
 */
enum class LoginState {
    LoggedOut,
    LoggingIn,
    LoggedIn,
}
