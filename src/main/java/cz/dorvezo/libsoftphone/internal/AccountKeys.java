/*
 * Holds the string keys that name entries of account data, as public constants in a class that
 * cannot be instantiated.
 */
package cz.dorvezo.libsoftphone.internal;

/**
 * Constants for the keys to the account data
 */
public class AccountKeys
{
    /**
     * Each value is the literal key string, so editing one changes the key itself and not just the
     * Java name that refers to it.
     */
    public static final String DISPLAY_NAME = "chimeDisplayName";
    public static final String USER_ID = "chimeUserId";
    public static final String USER_DISPLAY_NAME = "userDisplayName";
    public static final String JOIN_AS_MUTED = "chimeJoinAsMuted";
    public static final String CLOUD_USERNAME = "cloud_username";
    public static final String CLOUD_PASSWORD = "cloud_password";
    public static final String DOMAIN = "domain";
    public static final String ID = "id";
    public static final String VOICEMAIL_SUBSCRIPTION_USERNAME = "voiceMailSubscriptionUsername";
    public static final String MMMSG_IMAGE_RESOLUTION = "mmmsgImageResolution";
    public static final String MMMSG_IMAGE_COMPRESSION_PREFERRED_FORMAT = "mmmsgImageCompressionPreferredFormat";
    public static final String MMMSG_MAX_UPLOAD_SIZE_IN_KILOBYTES = "mmmsgMaxUploadSizeInKilobytes";
    public static final String MMMSG_MAX_IMAGE_SIZE_IN_KILOBYTES = "mmmsgMaxImageSizeInKilobytes";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String TITLE = "title";

    /**
     * A private constructor prevents creating instances, so the keys are reached only through
     * static access.
     */
    private AccountKeys()
    {
    }
}
