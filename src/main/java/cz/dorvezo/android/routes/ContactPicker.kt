package cz.dorvezo.android.routes

import cz.dorvezo.android.routing.NavigationResultContract
import kotlinx.serialization.Serializable

/**
 * Route to the contact/number picker
 */
@Serializable
data class ContactPicker(
    /** Entries that are already selected */
    val selection: List<Entry> = listOf(),
    /** Optional pattern for suggestions */
    val suggestionsPattern: String? = null,
    val numberSelect: Boolean = true,
    /** The maximum number of selected entries */
    val maxSelect: Int = 50,
    /** Optional set of contact sources */
    val sources: Set<String>? = null,
    /** Optional filters for the listed contacts */
    val filters: Set<Filter>? = null,
    ) : Routes {
    companion object {
        /**
         * Built anew on each access, pairing this route with Result through their Java classes.
         */
        val contract: NavigationResultContract<ContactPicker, ContactPicker.Result>
            get() = NavigationResultContract<ContactPicker, ContactPicker.Result>(ContactPicker::class.java, ContactPicker.Result::class.java)
    }

    @Serializable
    sealed interface Entry {
        /**
         * Null is possible only for a Contact entry, since Uri requires a non-null value.
         */
        val uri: String?
        /** A contact identified by its id and contact source id */
        @Serializable
        data class Contact(
            val contactId: String, val contactSourceId: String,
            override val uri: String? = null): Entry

        /**
         * An entry given only by its URI, with no contact or source id.
         */
        @Serializable
        data class Uri(override val uri: String): Entry
    }

    enum class Filter {
        /** No URIs */
        WithoutUri,
        /** No Cloud Username */
        WithoutCloudUsername,
        /** Only those contacts with URIs attached */
        WithUri,
        /** Only those contacts with Cloud Usernames */
        WithCloudUsername,
    }

    /**
     * Carries the entries chosen in the picker back to the caller.
     */
    data class Result(
        val selection: List<ContactPicker.Entry>
    )
}
