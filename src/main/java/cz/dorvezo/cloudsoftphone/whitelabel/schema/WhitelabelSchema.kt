package cz.dorvezo.cloudsoftphone.whitelabel.schema

/**
 * The resources a white labelled App may override.
 */
object WhitelabelSchema {

    /**
     * Link opened for the privacy policy.
     */
    @JvmField
    val privacyPolicyLink = ResourceDescriptor.AndroidResource.StringDescriptor(
        name = "privacy_policy_link",
        description = "URL of the privacy policy",
    )

    /**
     * Every descriptor known to the schema.
     */
    @JvmStatic
    fun getAllResourceDescriptors(): List<ResourceDescriptor> = listOf(
        privacyPolicyLink,
    )
}
