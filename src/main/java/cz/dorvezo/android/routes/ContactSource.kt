package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

/**
 * Holds no members and only groups the nested enums, as in ContactSource.SyncState. Of the sync
 * states only Idle marks data as usable; Invalid, Initial and Error all ask the app to hide this
 * source's UI.
 */
interface ContactSource {
    /**
     * Login state of a contact source.
     */
    @Serializable
    enum class LoginState {
        /**
         * The state is not known
         */
        Undetermined,

        /** The contact source is logged out and may be in an error state. */
        LoggedOut,

        /** Signal that the source is in process of logging in */
        LoggingIn,

        /** The contact source is online and operational */
        LoggedIn,

        /**
         * Signal that the source is in process of logging out
         */
        LoggingOut
    }

    /**
     * Sync state of a contact source.
     */
    @Serializable
    enum class SyncState {
        /**
         * Sync data is in unusable state. Sync is pending or in process.
         * Application will need to temporarily hide the UI elements for this contact source.
         */
        Invalid,

        /**
         * Sync is initializing. Application will need to temporarily hide the UI elements for this contact source.
         */
        Initial,

        /**
         * Subscriber requested their database and result is pending.
         */
        QueryPending,

        /**
         * Sync is done. Sync data is in stable and usable state.
         */
        Idle,


        /**
         * Sync is done. Sync data is in stable but in degraded state.
         * Application will need to temporarily hide the UI elements for this contact source.
         */
        Error,
    }

    /**
     * The type of the contact source.
     */
    @Serializable
    enum class Type {
        /**
         * kotlinx.serialization encodes these constants by name, so renaming one breaks values
         * already encoded, while reordering them does not.
         */
        AddressBook,
        BroadSoft,
        CardDav,
        WebService,
        Office365,
        Google,
        QuickDial
    }
}
