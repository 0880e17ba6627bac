/*
 * Provides static JNI entry points to block, unblock and query a user, and to register a change
 * callback that returns a NativeHandle the caller keeps.
 */
package cz.dorvezo.softphone.content

import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.callback.NativeHandle

object ContentModerationServiceNative {

    @JNI
    @JvmStatic
    external fun block(user: ReportUserInfoNative)

    @JNI
    @JvmStatic
    external fun unblock(user: ReportUserInfoNative)

    @JNI
    @JvmStatic
    external fun isBlocked(user: ReportUserInfoNative): Boolean

    @JNI
    @JvmStatic
    external fun setChangeCallback(callback: OnContentModerationChangedCallback): NativeHandle

}
