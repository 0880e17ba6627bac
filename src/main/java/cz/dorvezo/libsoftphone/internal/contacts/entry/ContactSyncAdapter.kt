package cz.dorvezo.libsoftphone.internal.contacts.entry

/**
 * A contacts sync adapter of one account type, able to load the contact structure it declares.
 */
internal interface ContactSyncAdapter {
    val accountType: String

    /** The declared contacts structure, or null when the adapter declares none. */
    fun loadContactStructure(): XmlContactStructure?
}
