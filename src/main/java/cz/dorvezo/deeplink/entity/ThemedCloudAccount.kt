package cz.dorvezo.deeplink.entity

/**
 * A cloud account together with the id of the cloud theme that comes with it.
 */
interface ThemedCloudAccount {
    val cloudAccount: CloudAccount
    val themeCloudId: String

    /**
     * Formats the account to a string.
     */
    fun format(): String
}
