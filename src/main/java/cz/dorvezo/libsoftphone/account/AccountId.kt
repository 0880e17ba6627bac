package cz.dorvezo.libsoftphone.account

import cz.dorvezo.ali.JNI

/**
 * Identifies accounts in the application.
 */
@JNI
public sealed interface AccountId {
    /**
     * An account identified by its id.
     */
    public data class Id @JNI public constructor(
        @get:JNI
        public val id: String
    ) : AccountId

    /**
     * The default account, which has no account id.
     */
    public class Default @JNI public constructor() : AccountId
}
