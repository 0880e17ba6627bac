package cz.dorvezo.build.engine

import cz.dorvezo.cloudsoftphone.provisioning.NativeCloudAccount
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Engine stand-in (a Robolectric shadow): the engine's formatting of a cloud account, in the forms its parser
 * ([ShadowNativeCloudAccountFactory]) reads back.
 */
@Implements(NativeCloudAccount::class)
class ShadowNativeCloudAccount {
    @RealObject lateinit var account: NativeCloudAccount

    @Implementation
    fun format(): String = ShadowNativeCloudAccountFactory.format(account, null)

    @Implementation
    fun formatToUsernameField(): String = ShadowNativeCloudAccountFactory.usernameField(account)

    @Implementation
    fun formatToPasswordField(): String = account.password.orEmpty()

    @Implementation
    fun toUrlNative(): String = ShadowNativeCloudAccountFactory.format(account, null)
}
