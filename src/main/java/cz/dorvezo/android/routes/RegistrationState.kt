package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

/** State of an account registration. */ @Serializable enum
/**
 * Serialized by constant name, so renaming a constant changes its encoded form.
 */
class RegistrationState { None, Discovering, NotRegistered, PushHandshake, Registering, Registered, Unregistering, Unauthorized, Error }
