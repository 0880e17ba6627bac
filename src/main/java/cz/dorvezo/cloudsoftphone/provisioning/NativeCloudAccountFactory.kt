/*
 * Declares the native entry points that format cloud accounts into links and login field text. It
 * also declares the parsers that turn links, login input, phone numbers and smart links back into
 * accounts. Every parser has a nullable result, so callers must handle null.
 */
package cz.dorvezo.cloudsoftphone.provisioning

import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.data.SmartLink

import kotlin.jvm.JvmStatic

object NativeCloudAccountFactory {

    /**
     * The scheme argument is a single nullable string, unlike the array of schemes the parsers
     * take.
     */
    @JNI
    @JvmStatic
    external fun formatCSCLink(account: NativeThemedCloudAccount, scheme: String?): String

    @JNI
    @JvmStatic
    external fun formatToPasswordField(account: NativeThemedCloudAccount): String

    @JNI
    @JvmStatic
    external fun formatToUsernameField(account: NativeThemedCloudAccount): String

    /**
     * CloudAccountFactory.parseCSCLink passes only the values of provisioning schemes here.
     */
    @JNI
    @JvmStatic
    external fun parseCSCLink(link: String, schemes: Array<String>): NativeCloudAccount?

    @JNI
    @JvmStatic
    external fun parseCSCLinkWithTheme(link: String, schemes: Array<String>): NativeThemedCloudAccount?

    @JNI
    @JvmStatic
    external fun parseLoginUserInput(usernameField: String, passwordField: String): NativeThemedCloudAccount?

    @JNI
    @JvmStatic
    external fun parsePhoneNumber(number: String, password: String): NativeThemedCloudAccount?

    @JNI
    @JvmStatic
    external fun parseSmartLink(provisionAction: SmartLink.ProvisionAction): NativeCloudAccount?

    @JNI
    @JvmStatic
    external fun parseSmartLinkWithTheme(provisionAction: SmartLink.ProvisionAction): NativeThemedCloudAccount?
}
