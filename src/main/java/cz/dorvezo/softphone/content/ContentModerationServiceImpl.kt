/*
 * Wraps a native block list. Each call converts the UserInfo into a ReportUserInfoNative, keeping
 * only its first URI, and forwards it to ContentModerationServiceNative. It also provides live
 * observation of a user's blocked state, the report types and categories offered, and a
 * preference-backed switch for moderation actions.
 */
package cz.dorvezo.softphone.content

import cz.dorvezo.ali.PeerAddress
import cz.dorvezo.libsoftphone.callback.NativeHandle
import cz.dorvezo.libsoftphone.internal.util.DisposableLiveData
import cz.dorvezo.preferences.GuiSoftphonePreferences
import cz.dorvezo.softphone.content.ContentModerationService.ReportingContent
import cz.dorvezo.softphone.content.ContentModerationService.UserInfo
import cz.dorvezo.softphone.message.MessageUtil
import cz.dorvezo.startup.ApplicationServices

class ContentModerationServiceImpl : ApplicationServices.ServiceImpl(), ContentModerationService {

    override fun block(userInfo: UserInfo) {
        val user = userInfo.toNative()
        ContentModerationServiceNative.block(user)
    }

    override fun unblock(userInfo: UserInfo) {
        val user = userInfo.toNative()
        ContentModerationServiceNative.unblock(user)
    }

    override fun isBlocked(userInfo: UserInfo): Boolean {
        val user = userInfo.toNative()
        return ContentModerationServiceNative.isBlocked(user)
    }

    /**
     * The LiveData starts with the current state and re-queries isBlocked for this user each time
     * the native change callback fires. Disposing it also disposes the native handle.
     */
    override fun observeBlockedChanged(userInfo: UserInfo) = object : DisposableLiveData<Boolean>() {
        private val native: NativeHandle = ContentModerationServiceNative.setChangeCallback {
            this.value = isBlocked(userInfo)
        }

        override fun dispose() {
            super.dispose()
            native.dispose()
        }
    }.apply {
        value = isBlocked(userInfo)
    }

    /**
     * The list is rebuilt on every read. The message, file and channel types appear only when
     * messaging is ready, giving 13 entries when it is not and 16 when it is, with all types
     * before the ten categories.
     */
    override val reportingContents: List<ReportingContent> get() = buildList<ReportingContent> {
        val isConnectedToMatrix = MessageUtil.isReadyForMessaging()
        this += ReportingContent.Type.Call
        if (isConnectedToMatrix) {
            this += ReportingContent.Type.Message
            this += ReportingContent.Type.FileOrAttachment
            this += ReportingContent.Type.ChannelOrGroup
        }
        this += ReportingContent.Type.ProfileOrUser
        this += ReportingContent.Type.Other

        this += ReportingContent.Category.Nudity
        this += ReportingContent.Category.Bulling
        this += ReportingContent.Category.Suicidal
        this += ReportingContent.Category.Violence
        this += ReportingContent.Category.Sale
        this += ReportingContent.Category.Fraud
        this += ReportingContent.Category.Misinformation
        this += ReportingContent.Category.Copyright
        this += ReportingContent.Category.Dislike
        this += ReportingContent.Category.Illegal
    }

    override val isContentModerationEnabled: Boolean get() = GuiSoftphonePreferences.instance().enableModerationActions.get()

    /**
     * An empty URI list yields a null uri, and any URIs after the first are dropped.
     */
    private fun UserInfo.toNative(): ReportUserInfoNative {
        return ReportUserInfoNative(
            name = this.name,
            uri = this.uri.firstOrNull()?.let(::PeerAddress),
            contactId = this.contactId
        )
    }

}
