/*
 * Sets up the softphone app at startup. It adds one startup observer to the GUI observer bundle.
 * In its first callback, the observer maps each route class to a screen accessor on a Hilt
 * singleton entry point, then loads the theme repository with colors and drawables. Two later
 * callbacks do the rest: one registers a tracking service built on the entry point's Jni instance,
 * and the other asks the notification service to refresh the status notification. The observer has
 * no fields. The first two callbacks each look up the entry point for themselves, and the last one
 * gets its service through Embryo, so no state passes between callbacks.
 */
package cz.dorvezo.softphone.app

import android.content.Context

import cz.dorvezo.ali.jni.Jni
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.android.routes.Call
import cz.dorvezo.android.routes.ContactPicker
import cz.dorvezo.android.routes.Details
import cz.dorvezo.android.routes.EditQuickDial
import cz.dorvezo.android.routes.ExitDialog
import cz.dorvezo.android.routes.GroupChat
import cz.dorvezo.android.routes.Home
import cz.dorvezo.android.routes.InviteFriends
import cz.dorvezo.android.routes.Media
import cz.dorvezo.android.routes.MediaPreview
import cz.dorvezo.android.routes.MessageDetails
import cz.dorvezo.android.routes.MessageInfo
import cz.dorvezo.android.routes.MessagePreview
import cz.dorvezo.android.routes.NotificationDispatcher
import cz.dorvezo.android.routes.RateCallQuality
import cz.dorvezo.android.routes.RecentConversations
import cz.dorvezo.android.routes.SourceAuth
import cz.dorvezo.android.routes.ViewAttachment
import cz.dorvezo.android.routes.forms.BackupConfiguration
import cz.dorvezo.android.routes.forms.CallIntegration
import cz.dorvezo.android.routes.forms.ContentReporting
import cz.dorvezo.android.routes.forms.DndRules
import cz.dorvezo.android.routes.forms.NewDndRule
import cz.dorvezo.android.routes.forms.RestoreConfiguration
import cz.dorvezo.app.GuiObserverRegistrar
import cz.dorvezo.commons.ColorHexFormat
import cz.dorvezo.forms.activity.BackupConfigurationActivity
import cz.dorvezo.forms.activity.CallIntegrationActivity
import cz.dorvezo.forms.activity.ContentReportingActivity
import cz.dorvezo.forms.activity.DndRulesActivity
import cz.dorvezo.forms.activity.NewDndRuleActivity
import cz.dorvezo.forms.activity.RestoreConfigurationActivity
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.support.SDKServices
import cz.dorvezo.libsoftphone.tracking.TrackingService
import cz.dorvezo.softphone.call.CallActivity
import cz.dorvezo.softphone.call.RateCallQualityActivity
import cz.dorvezo.softphone.contact.ContactDetailActivity
import cz.dorvezo.softphone.contact.ContactPickerActivity
import cz.dorvezo.softphone.contact.auth.GoogleAuthActivity
import cz.dorvezo.softphone.contact.auth.Office365AuthActivity
import cz.dorvezo.softphone.history.HistoryDetailActivity
import cz.dorvezo.softphone.invite.InviteFriendsActivity
import cz.dorvezo.softphone.media.MediaActivity
import cz.dorvezo.softphone.message.AddEditGroupInfoActivity
import cz.dorvezo.softphone.message.CreateManageGroupChatActivity
import cz.dorvezo.softphone.message.MessageDetailActivity
import cz.dorvezo.softphone.message.MessageInfoActivity
import cz.dorvezo.softphone.message.PreviewActivity
import cz.dorvezo.softphone.message.RecentConversationsActivity
import cz.dorvezo.softphone.message.ShowMediaActivity
import cz.dorvezo.softphone.message.ViewAttachmentActivity
import cz.dorvezo.softphone.notification.SoftphoneNotificationService
import cz.dorvezo.softphone.quickdial.EditQuickDialActivity
import cz.dorvezo.softphone.tracking.SoftphoneTrackingImpl
import cz.dorvezo.startup.DefaultStartupLifecycleObserver
import cz.dorvezo.startup.Embryo
import cz.dorvezo.startup.ObserverRegistrar

import dagger.hilt.android.EntryPointAccessors

/**
 * The class is open so other registrars can extend it. An override that skips calling this method
 * would lose the softphone observer and the observers the parent adds.
 */
open class GuiSoftphoneObserverRegistrar : GuiObserverRegistrar() {

    override fun registerStartupObserver(observerBundle: ObserverRegistrar.ObserverBundle) {
        // The parent runs first, so its observers are added to the bundle before the softphone
        // one. Removing this call would drop every observer that GuiObserverRegistrar contributes.
        super.registerStartupObserver(observerBundle)

        // Each call adds a new observer instance. If this method is called twice on the same
        // bundle, two observers are registered and every callback below runs twice.
        observerBundle.add(SoftphoneStartupObserver())
    }

    /**
     * A nested class rather than an inner one, so it holds no reference to the registrar. Having
     * no fields, it carries nothing from one lifecycle callback to the next.
     */
    class SoftphoneStartupObserver : DefaultStartupLifecycleObserver {
        /**
         * Hilt generates an implementation of this interface in the singleton component. Every
         * accessor below must have a binding in that graph, or the Hilt build fails. A new route
         * screen needs an accessor here as well as a screen entry further down.
         */
        @dagger.hilt.EntryPoint @dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
        interface GuiSoftphoneScreenEntryPoint {
            /**
             * HomeActivity, ExitDialogActivity and NotificationActionsDispatcherActivity are not
             * imported, so they resolve to this file's package, cz.dorvezo.softphone.app.
             */
            val homeActivity: HomeActivity
            val callActivity: CallActivity
            val mediaActivity: MediaActivity
            val createManageGroupChatActivity: CreateManageGroupChatActivity
            val addEditGroupInfoActivity: AddEditGroupInfoActivity
            val editQuickDialActivity: EditQuickDialActivity
            val messageDetailActivity: MessageDetailActivity
            val messageInfoActivity: MessageInfoActivity
            val recentConversationsActivity: RecentConversationsActivity
            val contactDetailActivity: ContactDetailActivity
            val historyDetailActivity: HistoryDetailActivity
            val inviteFriendsActivity: InviteFriendsActivity
            val backupConfigurationActivity: BackupConfigurationActivity
            val callIntegrationActivity: CallIntegrationActivity
            val contentReportingActivity: ContentReportingActivity
            val dndRulesActivity: DndRulesActivity
            val newDndRuleActivity: NewDndRuleActivity
            val restoreConfigurationActivity: RestoreConfigurationActivity
            val rateCallQualityActivity: RateCallQualityActivity
            val contactPickerActivity: ContactPickerActivity
            val previewActivity: PreviewActivity
            val showMediaActivity: ShowMediaActivity
            val viewAttachmentActivity: ViewAttachmentActivity
            val exitDialogActivity: ExitDialogActivity
            val googleAuthActivity: GoogleAuthActivity
            val office365AuthActivity: Office365AuthActivity
            val notificationActionsDispatcherActivity: NotificationActionsDispatcherActivity
            /**
             * These two members are not screens. The repository receives the color and image
             * tables in onBeforeCreated, and the Jni instance goes to the tracking implementation.
             */
            val themeRepository: ThemeRepository
            val jni: Jni
        }

        override fun onBeforeCreated(context: Context) {
            // The lookup goes through the context's application, so that application must be set
            // up for Hilt or this call cannot return an entry point.
            val point: GuiSoftphoneScreenEntryPoint = EntryPointAccessors.fromApplication(context)

            // Each route resolves its screen lazily through the entry point.
            Router.addRoutes {
                // Each entry pairs one route class, used as the key, with a bound property
                // reference. The property is read only when the reference is invoked. For example,
                // the Home route leads to the homeActivity binding.
                screen(Home::class, point::homeActivity)
                screen(Call::class, point::callActivity)
                screen(Media::class, point::mediaActivity)
                // Nested route classes such as GroupChat.CreateManageGroupChat and
                // GroupChat.EditGroupInfo are separate keys, so each one maps to its own screen
                // even though they share an outer class.
                screen(GroupChat.CreateManageGroupChat::class, point::createManageGroupChatActivity)
                screen(GroupChat.EditGroupInfo::class, point::addEditGroupInfoActivity)
                screen(EditQuickDial::class, point::editQuickDialActivity)
                screen(MessageDetails::class, point::messageDetailActivity)
                screen(MessageInfo::class, point::messageInfoActivity)
                screen(RecentConversations::class, point::recentConversationsActivity)
                // Details has two subtypes: Person opens the contact detail screen and
                // HistoryGroup opens the history detail screen.
                screen(Details.Person::class, point::contactDetailActivity)
                screen(Details.HistoryGroup::class, point::historyDetailActivity)
                screen(InviteFriends::class, point::inviteFriendsActivity)
                screen(BackupConfiguration::class, point::backupConfigurationActivity)
                screen(CallIntegration::class, point::callIntegrationActivity)
                screen(ContentReporting::class, point::contentReportingActivity)
                screen(DndRules::class, point::dndRulesActivity)
                screen(NewDndRule::class, point::newDndRuleActivity)
                screen(RestoreConfiguration::class, point::restoreConfigurationActivity)
                screen(RateCallQuality::class, point::rateCallQualityActivity)
                screen(ContactPicker::class, point::contactPickerActivity)
                screen(MessagePreview::class, point::previewActivity)
                screen(MediaPreview::class, point::showMediaActivity)
                screen(ViewAttachment::class, point::viewAttachmentActivity)
                screen(ExitDialog::class, point::exitDialogActivity)
                // The two SourceAuth subtypes go to different auth screens, one for Google and one
                // for Office365.
                screen(SourceAuth.Google::class, point::googleAuthActivity)
                screen(SourceAuth.Office365::class, point::office365AuthActivity)
                screen(NotificationDispatcher::class, point::notificationActionsDispatcherActivity)
            }

            // The repository is read once here, and the same instance receives both the color
            // table and the image table below.
            val themeRepository = point.themeRepository

            // Each hex call binds one Theme.Colors key to a hex string, read in the RGBA format.
            // How the string becomes a color depends on hex, not on this file.
            themeRepository.updateColors {
                hex(Theme.Colors.ContactSmart, "#007fff", ColorHexFormat.RGBA)
                hex(Theme.Colors.Background, "#eceff1", ColorHexFormat.RGBA)
                hex(Theme.Colors.ContentBackground, "#ffffff", ColorHexFormat.RGBA)
                hex(Theme.Colors.MainText, "#000000", ColorHexFormat.RGBA)

                hex(Theme.Colors.StatusRegistered, "#60bc4e", ColorHexFormat.RGBA)
                hex(Theme.Colors.StatusError, "#bc604e", ColorHexFormat.RGBA)
                hex(Theme.Colors.StatusForwarding, "#24aeed", ColorHexFormat.RGBA)

                hex(Theme.Colors.StatusIdle, "#bcbcbc", ColorHexFormat.RGBA)

                // Busy lamp states each get their own key. BusyLampAvailable and BusyLampDnd carry
                // the same value, so those two states look the same unless one of them is changed.
                hex(Theme.Colors.BusyLampBusy, "#5aad4b", ColorHexFormat.RGBA)
                hex(Theme.Colors.BusyLampAvailable, "#788caa", ColorHexFormat.RGBA)
                hex(Theme.Colors.BusyLampError, "#ff343d", ColorHexFormat.RGBA)
                hex(Theme.Colors.BusyLampRinging, "#ffa220", ColorHexFormat.RGBA)
                hex(Theme.Colors.BusyLampDnd, "#788caa", ColorHexFormat.RGBA)

                hex(Theme.Colors.KeypadHighlighter, "#000000", ColorHexFormat.RGBA)
                hex(Theme.Colors.KeypadCallBackground, "#03a9f4", ColorHexFormat.RGBA)
                hex(Theme.Colors.KeypadGsmBackground, "#db3232", ColorHexFormat.RGBA)
                hex(Theme.Colors.KeypadVoicemailBackground, "#03a9f4", ColorHexFormat.RGBA)

                hex(Theme.Colors.Badge, "#ff5252", ColorHexFormat.RGBA)
                hex(Theme.Colors.BadgeText, "#ffffff", ColorHexFormat.RGBA)
                hex(Theme.Colors.KeypadNumber, "#666666", ColorHexFormat.RGBA)
                hex(Theme.Colors.KeypadContact, "#03a9f4", ColorHexFormat.RGBA)

                // ToolbarBackgroundColor and ToolbarBackground are separate keys with the same
                // value. Changing only one can make parts of the toolbar differ.
                // AboutPanelBackgroundColor below uses that same value too.
                hex(Theme.Colors.ToolbarBackgroundColor, "#4a4a4a", ColorHexFormat.RGBA)
                hex(Theme.Colors.ToolbarBackground, "#4a4a4a", ColorHexFormat.RGBA)
                hex(Theme.Colors.Toolbar, "#ffffff", ColorHexFormat.RGBA)

                hex(Theme.Colors.TabStrip, "#56c6f8", ColorHexFormat.RGBA)

                // The action button background is the only key in the table with this value.
                hex(Theme.Colors.ActionButtonBackground, "#006600", ColorHexFormat.RGBA)

                hex(Theme.Colors.AboutPanelBackgroundColor, "#4a4a4a", ColorHexFormat.RGBA)
                hex(Theme.Colors.AboutPanelTextColor, "#ffffff", ColorHexFormat.RGBA)

                // The message colors come in sent and received pairs for background, text and
                // link. Sent messages also have a separate background for the smart variant.
                hex(Theme.Colors.MessageConversationBackground, "#ffffff", ColorHexFormat.RGBA)
                hex(Theme.Colors.MessageSentBackground, "#e6e6e6", ColorHexFormat.RGBA)
                hex(Theme.Colors.MessageSentSmartBackground, "#5cc959", ColorHexFormat.RGBA)
                hex(Theme.Colors.MessageReceivedBackground, "#3a6a88", ColorHexFormat.RGBA)
                hex(Theme.Colors.MessageSentText, "#383838", ColorHexFormat.RGBA)
                hex(Theme.Colors.MessageReceivedText, "#ffffff", ColorHexFormat.RGBA)
                hex(Theme.Colors.MessageSentLink, "#0000ff", ColorHexFormat.RGBA)
                hex(Theme.Colors.MessageReceivedLink, "#bbd9fa", ColorHexFormat.RGBA)
                hex(Theme.Colors.MessageHeader, "#999999", ColorHexFormat.RGBA)
            }

            // Each resourcesDrawable call binds a Theme.Images key to a drawable resource ID,
            // together with the context needed to resolve it.
            themeRepository.updateImages {
                resourcesDrawable(Theme.Images.TabServerHistory, context, R.drawable.tab_server_history)
                resourcesDrawable(Theme.Images.TabQuickDial, context, R.drawable.tab_quick_dial)
                resourcesDrawable(Theme.Images.TabMessages, context, R.drawable.tab_messages)
                // TabLinkupMessaging reuses the tab_messages drawable, so it and TabMessages show
                // the same icon. A separate icon would need its own resource.
                resourcesDrawable(Theme.Images.TabLinkupMessaging, context, R.drawable.tab_messages)
                resourcesDrawable(Theme.Images.TabKeypad, context, R.drawable.tab_keypad)
                resourcesDrawable(Theme.Images.TabHistory, context, R.drawable.tab_history)
                resourcesDrawable(Theme.Images.TabContacts, context, R.drawable.tab_contacts)
                resourcesDrawable(Theme.Images.TabConference, context, R.drawable.tab_conference)
                resourcesDrawable(Theme.Images.TabBrowser, context, R.drawable.tab_browser)

                // The message bubbles cover single, first, middle and last positions for both
                // outgoing and incoming messages: eight keys, each with its own drawable.
                resourcesDrawable(
                    Theme.Images.MessageBubbleSingleOutgoing,
                    context,
                    R.drawable.message_bubble_single_outgoing
                )
                resourcesDrawable(
                    Theme.Images.MessageBubbleSingleIncoming,
                    context,
                    R.drawable.message_bubble_single_incoming
                )
                resourcesDrawable(
                    Theme.Images.MessageBubbleMiddleOutgoing,
                    context,
                    R.drawable.message_bubble_middle_outgoing
                )
                resourcesDrawable(
                    Theme.Images.MessageBubbleMiddleIncoming,
                    context,
                    R.drawable.message_bubble_middle_incoming
                )
                resourcesDrawable(
                    Theme.Images.MessageBubbleLastOutgoing,
                    context,
                    R.drawable.message_bubble_last_outgoing
                )
                resourcesDrawable(
                    Theme.Images.MessageBubbleLastIncoming,
                    context,
                    R.drawable.message_bubble_last_incoming
                )
                resourcesDrawable(
                    Theme.Images.MessageBubbleFirstOutgoing,
                    context,
                    R.drawable.message_bubble_first_outgoing
                )
                resourcesDrawable(
                    Theme.Images.MessageBubbleFirstIncoming,
                    context,
                    R.drawable.message_bubble_first_incoming
                )

                // This uses cz.dorvezo.gui.R, not the imported cz.dorvezo.gui.softphone.R. An
                // unqualified R here would point at the other package.
                resourcesDrawable(Theme.Images.Logo, context, cz.dorvezo.gui.R.mipmap.icon)

                // KeyStar, KeyHash and the digit keys each get a separate drawable, as do the
                // voicemail, GSM, delete and call keypad buttons.
                resourcesDrawable(Theme.Images.KeyStar, context, R.drawable.key_star)
                resourcesDrawable(Theme.Images.KeypadVoicemail, context, R.drawable.keypad_voicemail)
                resourcesDrawable(Theme.Images.KeypadGsm, context, R.drawable.keypad_gsm)
                resourcesDrawable(Theme.Images.KeypadDelete, context, R.drawable.keypad_delete)
                resourcesDrawable(Theme.Images.KeypadCall, context, R.drawable.keypad_call)
                resourcesDrawable(Theme.Images.KeyHash, context, R.drawable.key_hash)
                resourcesDrawable(Theme.Images.Key9, context, R.drawable.key_9)
                resourcesDrawable(Theme.Images.Key8, context, R.drawable.key_8)
                resourcesDrawable(Theme.Images.Key7, context, R.drawable.key_7)
                resourcesDrawable(Theme.Images.Key6, context, R.drawable.key_6)
                resourcesDrawable(Theme.Images.Key5, context, R.drawable.key_5)
                resourcesDrawable(Theme.Images.Key4, context, R.drawable.key_4)
                resourcesDrawable(Theme.Images.Key3, context, R.drawable.key_3)
                resourcesDrawable(Theme.Images.Key2, context, R.drawable.key_2)
                resourcesDrawable(Theme.Images.Key1, context, R.drawable.key_1)
                resourcesDrawable(Theme.Images.Key0, context, R.drawable.key_0)

                // AboutLogo also comes from cz.dorvezo.gui.R, while AboutLogBackground on the
                // next line comes from this module's R.
                resourcesDrawable(Theme.Images.AboutLogo, context, cz.dorvezo.gui.R.drawable.about_logo)
                resourcesDrawable(Theme.Images.AboutLogBackground, context, R.drawable.about_background)
            }
        }

        /**
         * The entry point is looked up again here because the observer keeps nothing from
         * onBeforeCreated.
         */
        override fun onAfterPersistentServicesStarted(context: Context) {
            val point: GuiSoftphoneScreenEntryPoint = EntryPointAccessors.fromApplication(context)
            // The lambda receives the registry to add to. The only registration here is
            // TrackingService.
            SDKServices.registerServices { registry ->
                registry.register(TrackingService::class.java) {
                    SoftphoneTrackingImpl(point.jni)
                }
            }
        }

        override fun onSDKReady(context: Context) {
            // The notification service comes from Embryo.getService, not from the Hilt entry
            // point. Only updateStatusNotification is called, with no arguments, so whatever the
            // notification shows comes from the service's own state.
            Embryo.getService(SoftphoneNotificationService::class.java).updateStatusNotification()
        }
    }
}
