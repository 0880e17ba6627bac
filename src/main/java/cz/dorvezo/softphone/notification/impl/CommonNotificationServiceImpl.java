/*
 * Builds and posts the app's Android notifications: incoming, ongoing and auto-answered calls,
 * missed calls, unread messages, voicemail, push alerts, registration status, logout and hold
 * notices. Dependencies arrive through the service lifecycle in a fixed order. acquireDependencies
 * creates the emitter, onInitServicesStarted fetches the deeplink service, onServiceStarted
 * creates the image loader and reads the icon size, and onRuntimeServicesStarted subscribes to SDK
 * and voicemail changes. Most notifications are assembled by
 * NotificationFactory.buildNotificationFromArgumentList and posted through the emitter under a tag
 * made of the type's display name plus an optional suffix. Avatar notifications are first posted
 * with a placeholder and reposted once the bitmap loads. Grouped notifications (missed calls,
 * messages, voicemail) are rebuilt as whole lists, and posted group members whose tags are no
 * longer expected are hidden.
 */
package cz.dorvezo.softphone.notification.impl;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.BigTextStyle;
import androidx.core.app.NotificationCompat.InboxStyle;
import androidx.core.app.Person;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.ali.sm.ServiceResolver;
import cz.dorvezo.android.routes.NotificationDispatcher;
import cz.dorvezo.android.routing.LaunchableIntent;
import cz.dorvezo.app.Tab;
import cz.dorvezo.commons.livedata.FluentLiveData;
import cz.dorvezo.deeplink.DeeplinkService;
import cz.dorvezo.deeplink.NavigationIntent;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.contacts.ContactSourceType;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.libsoftphone.data.RegistrationState;
import cz.dorvezo.libsoftphone.data.push.ActionRequest;
import cz.dorvezo.libsoftphone.data.push.NotificationPersistence;
import cz.dorvezo.libsoftphone.data.push.NotificationRequest;
import cz.dorvezo.libsoftphone.data.push.NotificationRequestPriority;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.RemoteUser;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.history.CallEventQuery;
import cz.dorvezo.libsoftphone.internal.contacts.ContactsUtil;
import cz.dorvezo.libsoftphone.internal.process.ProcessImportance;
import cz.dorvezo.libsoftphone.key.IncomingCallsMode;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.notification.GuiNotificationService;
import cz.dorvezo.notification.NotificationsChannelsService;
import cz.dorvezo.provisioning.SDKListenersService;
import cz.dorvezo.softphone.app.PushAlert;
import cz.dorvezo.softphone.browser.linkupmessaging.LinkupMessagingChannelIntent;
import cz.dorvezo.softphone.graphics.drawable.AvatarDrawable;
import cz.dorvezo.softphone.message.MessageUtil;
import cz.dorvezo.softphone.message.data.NotificationGroup;
import cz.dorvezo.softphone.message.data.UnreadMessagesInfo;
import cz.dorvezo.softphone.notification.NotificationType;
import cz.dorvezo.softphone.notification.SoftphoneNotificationService;
import cz.dorvezo.softphone.notification.channel.ChannelIntent;
import cz.dorvezo.softphone.notification.channel.ChannelManager;
import cz.dorvezo.softphone.notification.channel.impl.SoftphoneChannelIntent;
import cz.dorvezo.softphone.notification.impl.NotificationIntentFactory.Intents;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.softphone.voicemail.VoicemailService;
import cz.dorvezo.startup.ApplicationServices;
import cz.dorvezo.util.AccountUtil;
import cz.dorvezo.util.ApplicationUtil;
import cz.dorvezo.util.DigestKt;
import cz.dorvezo.util.ToastUtil;
import cz.dorvezo.util.Types;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Serves as both the SDK-facing and the GUI-facing notification service. Most fields are null
 * until the matching lifecycle callback has run, so every show or hide path relies on
 * acquireDependencies and onServiceStarted having completed.
 */
public class CommonNotificationServiceImpl extends ApplicationServices.ServiceImpl implements SoftphoneNotificationService, GuiNotificationService {

    private static final Log LOG = new Log(CommonNotificationServiceImpl.class);
    /**
     * Extras key written into each per-call missed-call notification. It lets
     * fetchNotifiedMissedCalls recover event IDs from the notifications currently posted; the
     * group summary does not carry it.
     */
    private static final String EXTRA_MISSED_CALL_EVENT_ID = "cz.dorvezo.notification.MISSED_CALL_EVENT_ID";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {}

    /**
     * Receivers of onShown, called from the emitter callback for every emitted notification;
     * cleared in onServiceStopped.
     */
    private final Set<NotificationListener> mListeners = new HashSet<>();
    /**
     * Passed into every NotificationFactory build call so the factory can resolve a channel for
     * the requested ChannelIntent; assigned in acquireDependencies.
     */
    protected ChannelManager mChannelManager;
    /**
     * Resource URI of an empty sound, built in onServiceStarted and used only by the on-hold
     * notification.
     */
    private Uri mDummySound;
    /**
     * Dimension resource value read in onServiceStarted; used both as the size of placeholder
     * icons and as the override size and bitmap size for loaded avatars.
     */
    protected int mNotificationIconSize;
    private NotificationsChannelsService mNotificationsChannelsService;
    /**
     * Optional override for building the emitter; when null, createNotificationEmitter falls back
     * to NotificationEmitter.create.
     */
    private Supplier<NotificationEmitter> mEmitterFactory;
    /**
     * Optional override for building the image loader; when null, ImageLoader.create(this) is
     * used.
     */
    private Supplier<ImageLoader> mImageLoaderFactory;

    /**
     * Single outlet for every show, hide and query of posted notifications; created once in
     * acquireDependencies.
     */
    private NotificationEmitter mEmitter;
    private DeeplinkService mDeeplinkService;
    /**
     * Created in onServiceStarted; loadNotificationIcon depends on it, so avatar reposts work only
     * after service start.
     */
    private ImageLoader mImageLoader;

    /**
     * Image-loader callbacks are posted here so that reposting a notification and clearing the
     * target run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns the injected emitter if a factory was set. Otherwise it builds one whose callback
     * maps raw notification IDs back to types and broadcasts each emitted notification to
     * mListeners.
     */
    @NonNull
    private NotificationEmitter createNotificationEmitter() {
        if (mEmitterFactory != null) {
            return mEmitterFactory.get();
        }
        return NotificationEmitter.create(
                this,
                new NotificationEmitter.Callback() {
                    @Override
                    public NotificationEmitter.Type resolveType(int notificationId) {
                        // Lets the emitter turn a numeric ID from the system back into a type, for
                        // example when hideNotActualNotifications hides by ID.
                        return NotificationType.createFromId(notificationId);
                    }

                    @Override
                    public void onEmitted(NotificationEmitter.Type type, Notification notification) {
                        // Every registered listener sees each shown notification together with its
                        // resolved type.
                        mListeners.stream()
                                .forEach(listener -> listener.onShown(type, notification));
                    }
                }
        );
    }

    @NonNull
    private ImageLoader createImageLoader() {
        if (mImageLoaderFactory != null) {
            return mImageLoaderFactory.get();
        }
        return ImageLoader.create(this);
    }

    /**
     * Takes effect only when set before acquireDependencies, because the emitter is created there
     * once and not recreated.
     */
    public void setNotificationEmitterFactory(@NonNull Supplier<NotificationEmitter> factory) {
        mEmitterFactory = factory;
    }

    /**
     * Takes effect only when set before onServiceStarted, which is where the image loader is
     * created.
     */
    public void setImageLoaderFactory(@NonNull Supplier<ImageLoader> factory) {
        mImageLoaderFactory = factory;
    }

    /**
     * Order matters: the emitter is created here so that onServiceStarted can call
     * hideAllNonPersistent on it.
     */
    @Override
    public void acquireDependencies(@NonNull ServiceResolver<ApplicationServices.Service> serviceResolver) {
        super.acquireDependencies(serviceResolver);
        mChannelManager = serviceResolver.getService(ChannelManager.class);
        mNotificationsChannelsService = serviceResolver.getService(NotificationsChannelsService.class);
        mEmitter = createNotificationEmitter();
    }

    @Override
    protected void onInitServicesStarted(@NonNull ServiceResolver<ApplicationServices.Service> serviceResolver) {
        super.onInitServicesStarted(serviceResolver);
        // The deeplink service is needed by showNotificationRequestAsNotification to resolve app
        // paths into navigation intents, so that path depends on this callback having run.
        mDeeplinkService = serviceResolver.getService(DeeplinkService.class);
    }

    /**
     * Renders the channel setup and status notification once, then re-renders the status on every
     * network change, registration state change and settings change. Each registration is disposed
     * when the service stops.
     */
    @Override
    protected void onRuntimeServicesStarted(@NonNull ServiceResolver<ApplicationServices.Service> serviceResolver) {
        updateNotificationChannel();
        updateStatusNotification();

        disposeWhenStopped(serviceResolver
                .getService(SDKListenersService.class)
                .register((Listeners.OnNetworkChangeDetected) network -> {
                    updateStatusNotification();
                })
        );
        disposeWhenStopped(serviceResolver
                .getService(SDKListenersService.class)
                .register((Listeners.OnRegistrationStateChanged) (accountId, state) -> {
                    updateStatusNotification();
                })
        );
        disposeWhenStopped(serviceResolver
                .getService(SDKListenersService.class)
                .register((Listeners.OnSettingsChanged) () -> {
                    updateStatusNotification();
                })
        );

        // Reduces the voicemail map to the records with pending messages. distinctUntilChanged
        // suppresses identical lists, so updateVoicemailNotification runs only when that filtered
        // list changes. observeForever registers without a lifecycle owner.
        FluentLiveData.of(
                serviceResolver
                        .getService(VoicemailService.class)
                        .observeVoicemails()
        ).map(voicemailRecords -> voicemailRecords.values().stream().filter(VoicemailService.VoicemailRecord::getHasPendingMessages).toList())
                .distinctUntilChanged()
                .get()
                .observeForever(this::updateVoicemailNotification);
    }

    @Override
    public void onServiceStarted() {
        // Locale.ROOT keeps the formatted URI independent of the device locale; the URI points at
        // the empty.wav resource inside this package.
        mDummySound = Uri.parse(String.format(Locale.ROOT, "android.resource://%s/empty.wav", getPackageName()));

        // Clears non-persistent notifications still posted at startup, marks the named channel as
        // persistent with the channel manager, then registers the app's channels.
        mEmitter.hideAllNonPersistent();
        mChannelManager.addPersistentChannel("SDKForegroundServiceRepository");
        mNotificationsChannelsService.registerNotificationChannels();

        mImageLoader = createImageLoader();

        // The icon size must be set before any avatar notification is built, because placeholder
        // creation and avatar loading both read it.
        mNotificationIconSize = AndroidUtil.getDimension(R.dimen.dimen_stream_icon);
    }

    @Override
    public void addListener(@NonNull NotificationListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(@NonNull NotificationListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Persistent requests become status-bar notifications; every other persistence value becomes a
     * long toast and nothing is posted.
     */
    @Override
    public void showNotificationRequest(@NonNull NotificationRequest notificationRequest) {
        Objects.requireNonNull(notificationRequest, "notificationRequest");

        if (notificationRequest.getPersistence() == NotificationPersistence.Persistent) {
            showNotificationRequestAsNotification(notificationRequest);
            return;
        }

        showNotificationRequestAsToast(notificationRequest);
    }

    /**
     * Joins title, subtitle and message into one toast string. The subtitle is wrapped in
     * parentheses only when a title precedes it, and the message goes on a new line only when
     * something precedes it. Example: title "A", subtitle "B", message "C" gives "A (B)\r\nC";
     * subtitle "B" and message "C" alone give "B\r\nC". When all three are absent, no toast is
     * shown.
     */
    private void showNotificationRequestAsToast(@NonNull NotificationRequest notificationRequest) {
        String title = notificationRequest.getTitle().orElse(null);
        String subTitle = notificationRequest.getSubTitle().orElse(null);
        String message = notificationRequest.getMessage().orElse(null);

        StringBuilder sb = new StringBuilder();
        if (title != null) {
            sb.append(title);
        }
        if (subTitle != null) {
            if (sb.length() > 0) {
                sb.append(" (");
                sb.append(subTitle);
                sb.append(")");
            } else {
                sb.append(subTitle);
            }
        }
        if (message != null) {
            if (sb.length() > 0) {
                sb.append("\r\n");
            }
            sb.append(message);
        }

        String text = sb.toString();
        if (text.isEmpty()) {
            return;
        }
        ToastUtil.longToast(text);
    }

    private void showNotificationRequestAsNotification(@NonNull NotificationRequest notificationRequest) {
        Optional<String> optionalAppPath = notificationRequest.getAction()
                .map(ActionRequest::getAppPath);

        // A request without an ID gets a random UUID, so each such request gets its own dynamic
        // type and does not replace an earlier one. MessageGeneral is used only if the mapping
        // yields no value.
        NotificationEmitter.Type notificationType = notificationRequest.getId()
                .or(() -> Optional.of(UUID.randomUUID().toString()))
                .map(NotificationType::createDynamic)
                .orElse(NotificationType.MessageGeneral);

        // The content intent is the deeplink navigation intent for the app path; it is null when
        // there is no action, the path does not resolve, or the service returns no navigation
        // intent. The request code is the SHA-1 digest of the path folded to an int, or the type's
        // ID when there is no path, so distinct paths get distinct PendingIntents.
        Intents intents = new Intents(
                optionalAppPath.map(Uri::parse)
                        .map(uri -> new Intent(Intent.ACTION_VIEW, uri))
                        .flatMap(intent -> Optional.ofNullable(mDeeplinkService.getNavigationIntent(intent)))
                        .map(NavigationIntent::getIntent)
                        .orElse(null),
                null,
                null,
                optionalAppPath.map(DigestKt::digestSHA1ToInt)
                        .orElse(notificationType.getId())
        );

        // High priority selects both PRIORITY_HIGH and the high-priority messaging channel; any
        // other priority uses the default priority and the regular message channel.
        boolean isHighPriority = notificationRequest.getPriority() == NotificationRequestPriority.High;
        int priority = isHighPriority ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT;
        final ChannelIntent channelIntent = isHighPriority ? LinkupMessagingChannelIntent.HighPriorityMessage : LinkupMessagingChannelIntent.Message;

        // BigTextStyle carries the full message so the expanded notification is not cut to one
        // line; when there is no message, the style has no big text.
        BigTextStyle style = new BigTextStyle();
        notificationRequest.getMessage()
                .ifPresent(style::bigText);

        Notification notification = NotificationFactory.buildNotificationFromArgumentList(
                mChannelManager,
                intents,
                notificationRequest.getTitle().orElse(null),
                notificationRequest.getMessage().orElse(null),
                null,
                style, null, 0, null, null, cz.dorvezo.gui.R.mipmap.icon, false, true, priority, null, channelIntent, -1, null, null, null);

        showNotificationType(notificationType, notification);
    }

    @Override
    public void showGenericNotificationPointingHome(Context context, NotificationEmitter.Type type, String title, String message) {
        // The message is passed both as the content text and as the big text, so the expanded view
        // shows all of it; no specific tab is opened.
        showNotificationPointingToHomeActivity(title, message, type, SoftphoneChannelIntent.Info, null, new BigTextStyle().bigText(message));
    }

    @Override
    public void showRingingCallNotification(final CallEvent callEvent) {
        // Only a call still in IncomingRinging gets this notification; any other state returns
        // without posting anything.
        Call.State callState = Instance.Calls.getState(callEvent);

        if (callState != Call.State.IncomingRinging) {
            return;
        }

        final Context context = AndroidUtil.getContext();
        final boolean havingIncomingVideo = Instance.Calls.offersIncomingVideo(callEvent);

        // Show diversion header if present and account Info->Diversion Header is set.
        final String diversion = callEvent.getAttribute("Diversion");
        final boolean showDiversionHeader = !TextUtils.isEmpty(diversion) && AccountUtil.isAccountLevelDiversionHeaderEnabled(callEvent.getAccountId());

        String contentText = AndroidUtil.getResources().getString(havingIncomingVideo
                ? R.string.notification_call_incoming_video : R.string.notification_call_incoming);

        // The diversion header takes precedence over the account hint, and both are appended to
        // the base text with the same bullet format. Example: with a diversion present and
        // enabled, the hint is ignored; with neither, the text is just the incoming-call string.
        if (showDiversionHeader) {
            contentText = AndroidUtil.getResources().getString(R.string.notification_bullet, contentText, diversion);
        } else if (!callEvent.getAccountHint().isEmpty()) {
            contentText = AndroidUtil.getResources().getString(R.string.notification_bullet, contentText, callEvent.getAccountHint());
        }

        final RemoteUser remoteUser = callEvent.getRemoteUser();
        // requireNonNull makes an event without a remote user fail here with a
        // NullPointerException instead of producing a notification.
        final StreamParty remoteUserStreamParty = Objects.requireNonNull(remoteUser).toStreamParty();
        final String remoteUserString =  remoteUserStreamParty.getCurrentTransportUri();

        // The full-screen intent opens the call screen. FLAG_UPDATE_CURRENT reuses an existing
        // matching PendingIntent with refreshed extras, and FLAG_IMMUTABLE keeps receivers from
        // altering it.
        final LaunchableIntent fullScreenIntent = NotificationIntentFactory.getIntentForCallActivity(context, new cz.dorvezo.android.routes.Call.Info());
        final PendingIntent fullScreenPendingIntent = fullScreenIntent.toActivityPendingIntent(context, 0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final Intents intents = new Intents(
                NotificationIntentFactory.getIntentForCallActivity(context, new cz.dorvezo.android.routes.Call.Info()), //contentIntent
                fullScreenPendingIntent,
                null
        );

        // Avatar built from the display name and URI; it becomes the placeholder until the real
        // image loads.
        AvatarDrawable avatarDrawable = AvatarDrawable.getDefaultImage(remoteUserStreamParty.displayName, remoteUserString);

        // The tag includes the event ID so concurrent calls get separate notifications. Example:
        // event 17 yields the CallIncoming display name followed by "_17".
        String tag = buildNotificationTag(NotificationType.CallIncoming, String.valueOf(callEvent.getEventId()));
        // A contact lookup URI is attached only for address-book contacts; any other source, or no
        // contact, leaves the Person without a URI.
        String lookupUri = remoteUserStreamParty.contactId != null && remoteUserStreamParty.contactId.source == ContactSourceType.AddressBook ? ContactsUtil.getLookupUri(remoteUserStreamParty.contactId.id) : null;

        // Person for CallStyle; the name follows callerName's fallback from display name to
        // transport URI to a fixed literal, and the transport URI is the key.
        Person caller = new Person.Builder()
                .setName(callerName(remoteUser))
                .setUri(lookupUri)
                .setKey(remoteUser.getTransportUri())
                .setImportant(true)
                .build();

        final long eventID = callEvent.getEventId();
        // The answer action matches the offer: a video call gets answer-with-video, an audio call
        // gets plain answer. Both carry the event ID so the handler knows which call to act on.
        NotificationCompat.Action answerAction = havingIncomingVideo ? NotificationActionFactory.createAnswerVideoAction(context, eventID) : NotificationActionFactory.createAnswerAction(context, eventID);

        // `noVideoAction` will be null if our incoming call has no video offered.
        NotificationCompat.Action noVideoAction = havingIncomingVideo ? NotificationActionFactory.createAnswerNoVideoAction(context, eventID) : null;
        // `hangupAction` is mandatory
        NotificationCompat.Action hangupAction = NotificationActionFactory.createDismissAction(context, eventID);

        // CallStyle.forIncomingCall needs the decline and answer PendingIntents; requireNonNull
        // turns a missing intent into an immediate failure.
        NotificationCompat.CallStyle style = NotificationCompat.CallStyle.forIncomingCall(
                caller,
                Objects.requireNonNull(hangupAction.getActionIntent()),
                Objects.requireNonNull(answerAction.getActionIntent())
        ).setIsVideo(havingIncomingVideo);

        // The style already supplies answer and decline, so the extra action list holds at most
        // the answer-without-video action.
        List<NotificationCompat.Action> actions = new ArrayList<>();
        if (noVideoAction != null) {
            actions.add(noVideoAction);
        }

        String title = NotificationIntentFactory.getCallNotificationTitle(callEvent);
        String tickerText = contentText;
        // Ringing calls pop up, alert and use high priority so the user notices them right away.
        boolean isHeadsUp = true;
        boolean isAlert = true;
        int priority = NotificationCompat.PRIORITY_HIGH;

        Notification notification = NotificationFactory.buildNotificationFromArgumentList(
                mChannelManager,
                intents,
                title,
                contentText,
                tickerText,
                style,
                actions,
                0,
                null,
                null,
                R.drawable.ic_notification_call,
                isHeadsUp,
                isAlert,
                priority,
                "call",
                SoftphoneChannelIntent.CallIncoming,
                -1,
                null,
                caller,
                callEvent.getTimestamp().toInstant()
        );

        // Posts with the placeholder avatar; showNotificationType then loads the real avatar and
        // reposts.
        NotificationFactory.NotificationIcon notificationIcon = NotificationFactory.createNotificationIcon(mEmitter, tag, NotificationType.CallIncoming, remoteUserStreamParty, avatarDrawable, mNotificationIconSize);
        showNotificationType(tag, NotificationType.CallIncoming, notification, notificationIcon);
    }

    @Override
    public void showCallInProgressNotification(final CallEvent callEvent, Call.State callState) {
        final Context context = AndroidUtil.getContext();
        int icon = R.drawable.ic_notification_call;
        String contentTitle;
        String contentText = null;
        NotificationType type = NotificationType.CallInProgress;
        boolean isAlert;
        boolean isHeadsUp = true;
        // Zero is NotificationCompat.PRIORITY_DEFAULT, which applies to every state this method
        // handles.
        int priority = 0;

        final RemoteUser remoteUser = callEvent.getRemoteUser();
        final StreamParty remoteUserStreamParty = remoteUser.toStreamParty();
        final String remoteUserString =  remoteUserStreamParty.getCurrentTransportUri();
        final Bundle callMetadata = new Bundle();
        final ChannelIntent channelIntent = SoftphoneChannelIntent.CallInProgress;

        List<NotificationCompat.Action> actions = new ArrayList<>();

        final String diversion = callEvent.getAttribute("Diversion");
        final boolean showDiversionHeader = !TextUtils.isEmpty(diversion) && AccountUtil.isAccountLevelDiversionHeaderEnabled(callEvent.getAccountId());


        // Each state chooses its base text and applies the same diversion-then-hint suffix rule as
        // the ringing path. Only IncomingRinging switches the type to CallIncoming and turns
        // alerting on.
        switch (callState) {
            case Trying:
                contentText = context.getString(R.string.outgoing_call);
                if (showDiversionHeader) {
                    contentText = AndroidUtil.getResources().getString(R.string.notification_bullet, contentText, diversion);
                } else if (!callEvent.getAccountHint().isEmpty()) {
                    contentText = AndroidUtil.getResources().getString(R.string.notification_bullet, contentText, callEvent.getAccountHint());
                }
                contentTitle = NotificationIntentFactory.getCallNotificationTitle(callEvent);
                isAlert = false;
                break;

            case IncomingRinging:
                contentText = AndroidUtil.getResources().getString(Instance.Calls.offersIncomingVideo(callEvent) ? R.string.notification_call_incoming_video : R.string.notification_call_incoming);
                if (showDiversionHeader) {
                    contentText = AndroidUtil.getResources().getString(R.string.notification_bullet, contentText, diversion);
                } else if (!callEvent.getAccountHint().isEmpty()) {
                    contentText = AndroidUtil.getResources().getString(R.string.notification_bullet, contentText, callEvent.getAccountHint());
                }
                contentTitle = NotificationIntentFactory.getCallNotificationTitle(callEvent);
                type = NotificationType.CallIncoming;
                isAlert = true;
                break;

            case Established:
                contentText = context.getString(R.string.notification_call_progress);
                if (showDiversionHeader) {
                    contentText = AndroidUtil.getResources().getString(R.string.notification_bullet, contentText, diversion);
                } else if (!callEvent.getAccountHint().isEmpty()) {
                    contentText = AndroidUtil.getResources().getString(R.string.notification_bullet, contentText, callEvent.getAccountHint());
                }
                contentTitle = NotificationIntentFactory.getCallNotificationTitle(callEvent);
                isAlert = false;
                break;

            default:
                return;
        }

        boolean isIncoming = callState == Call.State.IncomingRinging;
        // The video flag comes from the incoming-video offer check for every state, including
        // outgoing Trying.
        boolean havingVideo = Instance.Calls.offersIncomingVideo(callEvent);

        // Because the type differs by state, the ringing and the in-progress notification for the
        // same event use different tags.
        String tag = buildNotificationTag(type, String.valueOf(callEvent.getEventId()));

        // Intent for system
        LaunchableIntent contentIntent = NotificationIntentFactory.getIntentForCallActivity(context, new cz.dorvezo.android.routes.Call.Info());

        // FLAG_CANCEL_CURRENT drops any existing matching PendingIntent and creates a fresh one,
        // whereas the ringing path uses FLAG_UPDATE_CURRENT.
        PendingIntent rawFullscreenPendingIntent = contentIntent.toActivityPendingIntent(context, 0,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final Intents intents = new Intents(
                NotificationIntentFactory.getIntentForCallActivity(context, new cz.dorvezo.android.routes.Call.Info()), //contentIntent
                rawFullscreenPendingIntent,
                null
        );

        AvatarDrawable avatarDrawable = AvatarDrawable.getDefaultImage(remoteUserStreamParty.displayName, remoteUserString);

        String lookupUri = remoteUserStreamParty.contactId != null && remoteUserStreamParty.contactId.source == ContactSourceType.AddressBook ? ContactsUtil.getLookupUri(remoteUserStreamParty.contactId.id) : null;

        Person caller = new Person.Builder()
                .setName(callerName(remoteUser))
                .setUri(lookupUri)
                .setKey(remoteUser.getTransportUri())
                .setImportant(true)
                .build();

        NotificationCompat.CallStyle style;
        // Outgoing or established calls get an ongoing style with only a hang-up intent. Ringing
        // calls get the same answer/decline setup as showRingingCallNotification.
        if (!isIncoming) {
            style = NotificationCompat.CallStyle.forOngoingCall(
                    caller,
                    Objects.requireNonNull(NotificationActionFactory.createHangupAction(context, callEvent.getEventId()).getActionIntent())
            ).setIsVideo(havingVideo);
        } else {
            long eventID = callEvent.getEventId();
            NotificationCompat.Action answerAction = havingVideo ? NotificationActionFactory.createAnswerVideoAction(context, eventID) : NotificationActionFactory.createAnswerAction(context, eventID);

            // `noVideoAction` will be null if our incoming call has no video offered.
            NotificationCompat.Action noVideoAction = havingVideo ? NotificationActionFactory.createAnswerNoVideoAction(context, callEvent.getEventId()) : null;
            // `hangupAction` is mandatory
            NotificationCompat.Action hangupAction = NotificationActionFactory.createDismissAction(context, callEvent.getEventId());

            style = NotificationCompat.CallStyle.forIncomingCall(
                    caller,
                    Objects.requireNonNull(hangupAction.getActionIntent()),
                    Objects.requireNonNull(answerAction.getActionIntent())
            ).setIsVideo(havingVideo);

            if (noVideoAction != null) {
                actions.add(noVideoAction);
            }
        }

        // The ticker repeats the content text, and the CallInProgress channel is used even when
        // the state is ringing.
        Notification notification = NotificationFactory.buildNotificationFromArgumentList(
                mChannelManager,
                intents,
                contentTitle,
                contentText,
                contentText,
                style,
                actions,
                0,
                null,
                null,
                icon,
                isHeadsUp,
                isAlert,
                priority,
                "call",
                channelIntent,
                -1,
                null,
                caller,
                callEvent.getTimestamp().toInstant()
        );

        NotificationFactory.NotificationIcon notificationIcon = NotificationFactory.createNotificationIcon(mEmitter, tag, type, remoteUserStreamParty, avatarDrawable, mNotificationIconSize);
        showNotificationType(tag, type, notification, notificationIcon);
    }

    /**
     * Posts an ongoing-call notification for a call the app answered itself. If the process is in
     * the foreground, it also opens the call screen at once; when that send finishes, the
     * notification is removed and its text is shown as a toast.
     */
    @Override
    public void showCallAutoAnsweredNotification(final CallEvent callEvent) {

        final Context context = AndroidUtil.getContext();
        final RemoteUser remoteUser = Objects.requireNonNull(callEvent.getRemoteUser());
        final StreamParty remoteUserStreamParty = remoteUser.toStreamParty();
        final String remoteUserString =  remoteUserStreamParty.getCurrentTransportUri();

        int icon =  R.drawable.ic_notification_call;
        String contentTitle = NotificationIntentFactory.getCallNotificationTitle(callEvent);
        String contentText = context.getString(R.string.incoming_call_auto_answered, remoteUserStreamParty.displayName);

        NotificationType type = NotificationType.CallIncomingAutoAnswered;
        // Built once so the same PendingIntent serves as the full-screen intent and is also sent
        // directly below.
        PendingIntent fullscreenPendingIntent = NotificationIntentFactory.getIntentForCallActivity(context, new cz.dorvezo.android.routes.Call.Info()).toActivityPendingIntent(context, 0, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final Intents intents = new Intents(
                NotificationIntentFactory.getIntentForCallActivity(context, new cz.dorvezo.android.routes.Call.Info()), //contentIntent
                fullscreenPendingIntent,
                null
        );

        AvatarDrawable avatarDrawable = AvatarDrawable.getDefaultImage(remoteUserStreamParty.displayName, remoteUserString);

        String lookupUri = remoteUserStreamParty.contactId != null && remoteUserStreamParty.contactId.source == ContactSourceType.AddressBook ? ContactsUtil.getLookupUri(remoteUserStreamParty.contactId.id) : null;

        Person caller = new Person.Builder()
                .setName(callerName(remoteUser))
                .setUri(lookupUri)
                .setKey(remoteUser.getTransportUri())
                .setImportant(true)
                .build();

        boolean havingVideo = Instance.Calls.offersIncomingVideo(callEvent);
        NotificationCompat.Action hangupAction = NotificationActionFactory.createHangupAction(context, callEvent.getEventId());

        String tag = buildNotificationTag(type, String.valueOf(callEvent.getEventId()));
        NotificationCompat.CallStyle style = NotificationCompat.CallStyle.forOngoingCall(
                caller,
                Objects.requireNonNull(hangupAction.getActionIntent())
        ).setIsVideo(havingVideo);

        Notification notification = NotificationFactory.buildNotificationFromArgumentList(
                mChannelManager,
                intents,
                contentTitle,
                contentText,
                contentText,
                style,
                null,
                0,
                null, // sound
                null, // largeIcon
                icon,
                false,
                true,
                NotificationCompat.PRIORITY_HIGH,
                null,
                SoftphoneChannelIntent.CallIncoming,
                -1,
                null,
                caller,
                callEvent.getTimestamp().toInstant()
        );

        NotificationFactory.NotificationIcon notificationIcon = NotificationFactory.createNotificationIcon(mEmitter, tag, NotificationType.CallIncomingAutoAnswered, remoteUserStreamParty, avatarDrawable, mNotificationIconSize);
        showNotificationType(tag, NotificationType.CallIncomingAutoAnswered, notification, notificationIcon);

        // If the PendingIntent was cancelled, the exception is swallowed and the posted
        // notification stays, with no toast.
        try {
            if (ProcessImportance.getCurrent().isAtLeast(ProcessImportance.Foreground)) {
                fullscreenPendingIntent.send(0, new PendingIntent.OnFinished() {
                    @Override
                    public void onSendFinished(PendingIntent pendingIntent, Intent intent, int resultCode, String resultData, Bundle resultExtras) {
                        cancelNotificationType(NotificationType.CallIncomingAutoAnswered);
                        ToastUtil.shortToast(contentText);
                    }
                }, null);
            }
        } catch (PendingIntent.CanceledException e) {
            // ignored
        }
    }

    /**
     * Every built entry is posted with its own type, the group summary first, so the summary and
     * each missed call are all shown.
     */
    @Override
    public void showMissedCallsNotification(Context context, List<CallEvent> callEvents) {
        buildMissedCallNotifications(context, callEvents).stream().forEach(notification -> {
            showNotification(notification, notification.type());
        });
    }

    /**
     * Builds a group summary plus one child per missed call. An empty input returns an empty list,
     * so updateMissedCallNotifications then hides every notification in the group.
     */
    private List<NotificationInfo> buildMissedCallNotifications(Context context, List<CallEvent> callEvents) {
        final List<NotificationInfo> notifications = new ArrayList<>();
        if (callEvents.isEmpty()) {
            return notifications;
        }

        NotificationType type = NotificationType.MissedCall;

        // The content intent opens the home screen and clears missed calls. The third intent marks
        // missed calls read, with a null account ID, so it targets no single account.
        Intents intents = new Intents(
                NotificationIntentFactory.getIntentForHomeActivityClearingMissedCalls(context),
                null,
                NotificationActionFactory.createReadMissedCallIntent(context, null, type),
                type.getId()
        );

        final ChannelIntent channelIntent = SoftphoneChannelIntent.CallMissed;

        // The summary passes true as the last group flag and uses an InboxStyle; the per-call
        // children below pass false.
        Notification groupNotification = NotificationFactory.buildNotificationFromArgumentList(mChannelManager, intents, ApplicationUtil.getApplicationName(this), null, ApplicationUtil.getApplicationName(this), new InboxStyle(), null, -1, null, null, R.drawable.ic_notification_call_missed, false, true, NotificationCompat.PRIORITY_DEFAULT, null, channelIntent, -1, new NotificationFactory.GroupParams(MISSED_CALLS_GROUP_NAME, null, true), null, null);
        notifications.add(new NotificationInfo(buildNotificationTag(type, null), type, groupNotification, null));

        callEvents.stream().forEach(callEvent -> {
            String text = MessageUtil.getEventAddress(callEvent);
            String remoteAddress = Objects.requireNonNull(Objects.requireNonNull(callEvent.getRemoteUser()).getTransportUri());
            StreamParty streamParty = callEvent.getRemoteUser().toStreamParty();

            // Each call gets a dynamic type keyed by its event ID. missedCallNotificationTag
            // rebuilds the same type and ID, so the tag can be recomputed later from the event ID
            // alone.
            String customType = String.valueOf(callEvent.getEventId());
            NotificationEmitter.Type dynamicType = NotificationType.createDynamic(customType, true);

            String notificationTag = missedCallNotificationTag(callEvent.getEventId());
            String accountId = Objects.requireNonNull(callEvent.getAccountId());

            // Child intents carry the call's account ID for the mark-read intent but reuse the
            // MissedCall type ID as the request code.
            Intents intents1 = new Intents(
                    NotificationIntentFactory.getIntentForHomeActivityClearingMissedCalls(context),
                    null,
                    NotificationActionFactory.createReadMissedCallIntent(context, accountId, dynamicType),
                    type.getId()
            );

            // The child's group parameter is the call timestamp value as a string.
            NotificationFactory.GroupParams params = new NotificationFactory.GroupParams(MISSED_CALLS_GROUP_NAME, String.valueOf(callEvent.getTimestamp().value), false);

            List<NotificationCompat.Action> actions = new ArrayList<>();
            // Call back is always offered. Send message is added only when messaging is ready, so
            // a child has one or two actions.
            NotificationCompat.Action callAction = NotificationActionFactory.createReadMissedCallAction(
                    context,
                    context.getString(R.string.call_back),
                    accountId,
                    dynamicType,
                    new NotificationDispatcher.ActionIntent.ActivityIntent(NotificationIntentFactory.getIntentForHomeActivityWithPhoneNumber(this, remoteAddress, DialAction.VOICE_CALL)));
            actions.add(callAction);

            if (MessageUtil.isReadyForMessaging()) {
                NotificationCompat.Action messageAction = NotificationActionFactory.createReadMissedCallAction(
                        context,
                        context.getString(R.string.send_message),
                        accountId,
                        dynamicType,
                        new NotificationDispatcher.ActionIntent.ActivityIntent(NotificationIntentFactory.getConversationIntent(context, callEvent)));
                actions.add(messageAction);
            }

            AvatarDrawable avatarDrawable = AvatarDrawable.getDefaultImage(text, remoteAddress);

            Notification notification = NotificationFactory.buildNotificationFromArgumentList(
                    mChannelManager,
                    intents1,
                    text,
                    context.getString(R.string.missed_call),
                    ApplicationUtil.getApplicationName(this),
                    null,
                    actions,
                    -1,
                    null,
                    null,
                    R.drawable.ic_notification_call_missed,
                    false,
                    true,
                    NotificationCompat.PRIORITY_DEFAULT,
                    null,
                    channelIntent,
                    -1,
                    params,
                    null,
                    callEvent.getTimestamp().toInstant()
            );
            // Stores the event ID so fetchNotifiedMissedCalls can tell which calls are still
            // posted.
            notification.extras.putLong(EXTRA_MISSED_CALL_EVENT_ID, callEvent.getEventId());

            NotificationFactory.NotificationIcon notificationIcon = NotificationFactory.createNotificationIcon(mEmitter, notificationTag, dynamicType, streamParty, avatarDrawable, mNotificationIconSize);
            notifications.add(new NotificationInfo(notificationTag, dynamicType, notification, notificationIcon));
        });

        return notifications;
    }

    @Override
    public void updateMissedCallNotifications() {
        // Rebuilds only the calls whose notifications are currently posted, so calls already
        // dismissed are not brought back.
        updateNotificationGroup(MISSED_CALLS_GROUP_NAME, buildMissedCallNotifications(this, fetchNotifiedMissedCalls()));
    }

    @Override
    public void showMessageEventNotification(MessageEvent messageEvent, UnreadMessagesInfo unreadMessagesInfo, NotificationEmitter.Type messageNotificationType) {
        List<NotificationInfo> notifications = buildMessageNotifications(messageEvent, unreadMessagesInfo, messageNotificationType);
        // Posts each built entry with its own type, so conversations and the summary may alert
        // according to their onlyAlertOnce state.
        notifications.forEach(notification -> showNotificationType(notification.tag(), notification.type(), notification.notification(), notification.icon()));
    }

    @Override
    public void updateMessageNotifications(UnreadMessagesInfo unreadMessagesInfo, NotificationEmitter.Type messageNotificationType) {
        List<MessageEvent> newUnreadMessages = unreadMessagesInfo.getUnreadMessageList();
        // The last unread message is the reference event: it decides the account, the preview mode
        // and which conversation is allowed to alert.
        MessageEvent messageEvent = newUnreadMessages.isEmpty() ? null : newUnreadMessages.get(newUnreadMessages.size() -1);

        // With no unread messages, the expected list is empty, so updateNotificationGroup hides
        // the whole message group.
        updateNotificationGroup(MESSAGE_GROUP_NAME, newUnreadMessages.isEmpty()
                ? Collections.emptyList()
                : buildMessageNotifications(messageEvent, unreadMessagesInfo, messageNotificationType));
    }

    /**
     * Produces one notification per non-muted conversation, plus a summary when more than one
     * conversation is unread. The preview mode of the reference event's account decides how much
     * content is shown.
     */
    private List<NotificationInfo> buildMessageNotifications(MessageEvent messageEvent, UnreadMessagesInfo unreadMessagesInfo, NotificationEmitter.Type messageNotificationType) {
        final List<NotificationInfo> notifications = new ArrayList<>();
        final Context context = AndroidUtil.getContext();
        final String accountId = messageEvent.getAccountId();
        final String mode = AccountUtil.getMessagePreviewMode(accountId);
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        RemoteUser remoteUser = messageEvent.getRemoteUser(0);
        StreamParty sp = remoteUser.toStreamParty();
        final String remoteUserString =  sp.getCurrentTransportUri();

        // Example: 5 unread in 2 conversations gives the app name as title and a text built from 5
        // and 2. Within one conversation, the chat name and the plural string for 5 are used.
        final boolean multiChat = unreadMessagesInfo.getConversationCount() > 1;

        String contentTitle;
        String contentText;
        int unreadMessagesCount = unreadMessagesInfo.getUnreadMessageList().size();

        if (multiChat) {
            contentTitle = ApplicationUtil.getApplicationName();
            contentText = AndroidUtil.getResources().getString(R.string.lbl_msg_conversation, unreadMessagesCount, unreadMessagesInfo.getConversationCount());
        } else {
            contentTitle = MessageUtil.getChatName(messageEvent.getStream());
            contentText = AndroidUtil.getResources().getQuantityString(R.plurals.unread_messages_count, unreadMessagesCount, unreadMessagesCount);
        }

        List<NotificationCompat.Action> generalActions = new ArrayList<>();
        // The auto-hide type drops the summary's mark-read, reply and view actions and lowers the
        // priority from high to default.
        boolean shouldAddGeneralActions = messageNotificationType != NotificationType.MessageAutoHide;
        if (shouldAddGeneralActions) {
            ArrayList<String> streamKeys = new ArrayList<>();
            for (MessageEvent newUnreadMessage : unreadMessagesInfo.getUnreadMessageList()) {
                streamKeys.add(newUnreadMessage.getStreamKey());
            }

            generalActions.add(NotificationActionFactory.createMarkReadAction(context, streamKeys, messageNotificationType));
            // Reply needs a single target stream; with several conversations unread, a view action
            // is offered instead.
            if (unreadMessagesInfo.isOnlyOneConversationUnread()) {
                generalActions.add(NotificationActionFactory.createReplyAction(context, Objects.requireNonNull(messageEvent.getStreamKey()), messageNotificationType));
            } else {
                generalActions.add(NotificationActionFactory.createMessageViewAction(context, null));
            }
        }
        int priority = shouldAddGeneralActions ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT;

        final boolean vibrate = Types.toBool(messageEvent.getStream().getAttribute("vibrate"), true);

        // LinkedHashMap keeps conversations in order of their first unread message while
        // collecting each conversation's lines.
        LinkedHashMap<String, NotificationGroup> groupMap = new LinkedHashMap<>();

        for (MessageEvent unreadMessage : unreadMessagesInfo.getUnreadMessageList()) {
            // Messages in streams whose notify attribute is false are skipped entirely, so a
            // conversation with only muted messages produces no notification.
            if (!isMuted(unreadMessage)) {
                List attachments = null;
                if (unreadMessage.getAttachmentCount() > 0) {
                    attachments = new ArrayList<>();
                    for (int i = 0; i < unreadMessage.getAttachmentCount(); i++) {
                        attachments.add(unreadMessage.getAttachmentAt(i));
                    }
                }
                String abbreviatedMessage = MessageUtil.getAbbreviatedMessage(unreadMessage, false);
                String streamKey = unreadMessage.getStreamKey();
                String title = MessageUtil.getChatName(unreadMessage.getStream());
                // Only the reference event may alert. A group's flag is the AND over its messages,
                // so the conversation holding the reference event alerts and the others post
                // quietly. Example: messages A and B in one stream with B as the reference give
                // false && true, so that group alerts.
                boolean onlyAlertOnce = unreadMessage.getEventId() != messageEvent.getEventId();

                InboxStyle indivStyle;
                if (!groupMap.containsKey(streamKey)) {
                    StreamParty streamParty = unreadMessage.getRemoteUser(0).toStreamParty();
                    indivStyle = new InboxStyle();

                    // The first content line of the conversation's first message becomes the
                    // group's collapsed text.
                    final String styleText = (String) NotificationFactory.buildContentStringForMessage(abbreviatedMessage, attachments, true).get(0);
                    NotificationGroup notificationGroup = new NotificationGroup(indivStyle, unreadMessage.getTimestamp(), title, styleText, streamKey, streamParty, onlyAlertOnce);
                    groupMap.put(streamKey, notificationGroup);
                } else {
                    NotificationGroup group = groupMap.get(streamKey);
                    group.incrementCount();
                    group.setOnlyAlertOnce(group.getOnlyAlertOnce() && onlyAlertOnce);
                    indivStyle = group.getStyle();
                }
                // Each message adds lines both to its conversation's style and to the summary
                // style. The summary version is abbreviated with the multiChat flag, and the line
                // format depends on whether more than one message is unread.
                List<String> unreadMessageDetails = NotificationFactory.buildContentStringForMessage(abbreviatedMessage, attachments, unreadMessagesInfo.getUnreadMessageList().size() > 1);
                for (String string : unreadMessageDetails) {
                    indivStyle.addLine(string);
                }
                unreadMessageDetails = NotificationFactory.buildContentStringForMessage(MessageUtil.getAbbreviatedMessage(unreadMessage, multiChat), attachments, unreadMessagesInfo.getUnreadMessageList().size() > 1);
                for (String string : unreadMessageDetails) {
                    style.addLine(string);
                }
            }
        }

        ArrayList<NotificationGroup> notificationGroups = new ArrayList<>(groupMap.values());

        if (!notificationGroups.isEmpty()) {
            // Conversations are posted in the reverse of their first-appearance order.
            Collections.reverse(notificationGroups);
            for (NotificationGroup group : notificationGroups) {
                NotificationEmitter.Type customType = NotificationType.createDynamic(group.getStreamKey(), true);

                List<NotificationCompat.Action> actions = new ArrayList<>();

                // Unique request code per conversation
                Intents intent = new Intents(
                        NotificationIntentFactory.getConversationIntent(context, group),
                        null,
                        null,
                        DigestKt.digestSHA1ToInt(group.getStreamKey())
                );

                ArrayList<String> individualNotificationStreamKeys = new ArrayList<>();
                individualNotificationStreamKeys.add(group.getStreamKey());

                actions.add(NotificationActionFactory.createMarkReadAction(context, individualNotificationStreamKeys, customType));
                actions.add(NotificationActionFactory.createReplyAction(context, group.getStreamKey(), customType));

                NotificationFactory.GroupParams params = new NotificationFactory.GroupParams(MESSAGE_GROUP_NAME, null, false);

                // In "none" preview mode every conversation uses the MessageGeneral type; the tag
                // still differs per conversation because the stream key is appended.
                if ("none".equals(mode)) {
                    customType = NotificationType.MessageGeneral;
                }

                // The tag is built before the onlyAlertOnce variant is applied, so it stays the
                // same whether or not the group alerts; updateNotificationGroup matches entries by
                // tag.
                String tag = buildNotificationTag(customType, group.getStreamKey());
                if (group.getOnlyAlertOnce()) {
                    customType = NotificationType.asOnlyAlertOnce(customType);
                }

                StreamParty streamParty = group.getStreamParty();
                AvatarDrawable avatarDrawable = AvatarDrawable.getDefaultImage(streamParty.displayName, streamParty.getCurrentTransportUri());

                String lookupUri = streamParty.contactId != null && streamParty.contactId.source == ContactSourceType.AddressBook ? ContactsUtil.getLookupUri(streamParty.contactId.id) : null;

                Person sender = new Person.Builder()
                        .setName(streamParty.displayName)
                        .setUri(lookupUri)
                        .setKey(streamParty.getCurrentTransportUri())
                        .setImportant(true)
                        .build();

                // The actions are copied because buildMessageNotification may clear and refill the
                // list it receives.
                Notification notification = buildMessageNotification(mode, intent, group.getTitle(),
                        group.getText(), group.getText(), group.getStyle(), new ArrayList<>(actions), -1,
                        null, null, R.drawable.ic_notification_message, false,
                        true, priority, "msg", SoftphoneChannelIntent.Message, group.getCount(), params,
                        sender, group.getTimestamp().toInstant());

                NotificationFactory.NotificationIcon notificationIcon = NotificationFactory.createNotificationIcon(mEmitter, tag, customType, streamParty, avatarDrawable, mNotificationIconSize);
                notifications.add(new NotificationInfo(tag, customType, notification, notificationIcon));
            }

            // A summary is built only when more than one conversation is unread. A single
            // conversation stands alone.
            if (!unreadMessagesInfo.isOnlyOneConversationUnread()) {
                style.setSummaryText(contentText);

                int smallIcon = R.drawable.ic_notification_message;
                int unreadCount = unreadMessagesInfo.getUnreadMessageList().size();

                LaunchableIntent summaryIntent = NotificationIntentFactory.getConversationIntent(context, (String) null);
                // The summary uses MessageGeneral in "none" mode and the caller's type otherwise.
                NotificationEmitter.Type customType = "none".equals(mode) ? NotificationType.MessageGeneral : messageNotificationType;

                NotificationFactory.GroupParams params = new NotificationFactory.GroupParams(MESSAGE_GROUP_NAME, null, true);
                Intents summaryIntents = new Intents(
                        summaryIntent,
                        null,
                        null,
                        customType.getId()
                );

                String lookupUri = sp.contactId != null && sp.contactId.source == ContactSourceType.AddressBook ? ContactsUtil.getLookupUri(sp.contactId.id) : null;

                Person summarySender = new Person.Builder()
                        .setName(sp.displayName)
                        .setUri(lookupUri)
                        .setKey(sp.getCurrentTransportUri())
                        .setImportant(true)
                        .build();

                String summaryTag = buildNotificationTag(customType, null);
                Notification summaryNotification =  buildMessageNotification(mode, summaryIntents, contentTitle, contentText, contentText, style, new ArrayList<>(generalActions), -1,
                        null, null, smallIcon, false, true,
                        priority, "msg", SoftphoneChannelIntent.Message, unreadCount, params, summarySender, null);

                NotificationFactory.NotificationIcon summaryNotificationICon = NotificationFactory.createNotificationIcon(mEmitter, summaryTag, customType, sp, AvatarDrawable.getDefaultImage(sp.displayName, remoteUserString), mNotificationIconSize);
                // The summary is queued as alert-once so the conversation notifications, not the
                // summary, carry the sound and popup.
                notifications.add(new NotificationInfo(summaryTag, NotificationType.asOnlyAlertOnce(customType), summaryNotification, summaryNotificationICon));
            }
        }

        return notifications;
    }

    @Override
    public void showPushCallNotification(String message) {
        // Delegates with no style.
        showPushCallNotificationWithStyle(message, null);
    }

    @Override
    public void showPushCallNotificationWithStyle(String message, NotificationCompat.Style style) {
        // The message is used as both title and text, on the push channel, opening the home
        // screen.
        showNotificationPointingToHomeActivity(message, message, NotificationType.Push, SoftphoneChannelIntent.CallPush, null, style);
    }

    /**
     * The logout notice has no intents, uses the app icon as both small and large icon, and does
     * not alert.
     */
    @Override
    public void showYouHaveBeenLoggedOutNotification() {
        int icon = cz.dorvezo.gui.R.drawable.icon_notification;
        Bitmap largeIcon = NotificationFactory.getLargeIcon(this, icon).orElse(null);

        Notification notification = NotificationFactory.buildNotificationFromArgumentList(mChannelManager, null, ApplicationUtil.getApplicationName(), getString(R.string.log_out_auto), null, null, null, -1, null, largeIcon, icon, false, false, NotificationCompat.PRIORITY_DEFAULT, null, SoftphoneChannelIntent.Info, -1, null, null, null);
        showNotificationType(NotificationType.Logout, notification);
    }

    @Override
    public void tryShowNotificationForPushAlert(PushAlert alert) {
        // With a selector, the alert must map to an existing account or it is dropped. Without a
        // selector, processing continues with a null account ID.
        var selector = alert.getSelector();
        String accountId = null;
        if (selector != null) {
            accountId = Instance.Registration.getAccountIdForSelector(selector);

            if (accountId == null) {
                LOG.debug("Ignoring push notification, account with provided selector doesn't exist.");
                return;
            }
        }

        switch (alert.getType()) {
            case CALL_MISSED -> {
                // show notification and handle push in sdk
                Instance.Notifications.Push.handle(Xml.toXml("pushMessage", alert.getData()), alert.getPriority() == 1);
                break;
            }
            case CALL_ANSWERED_ELSEWHERE -> {
                // check settings and show notification if enabled, then handle push in sdk
                if (AccountUtil.isNotifyCallAnsweredElsewhereEnabled(accountId)) {
                    showCallIncomingAnsweredElsewhereMessage(alert.getMessage());
                }
                Instance.Notifications.Push.handle(Xml.toXml("pushMessage", alert.getData()), alert.getPriority() == 1);
                break;
            }
            // Any other alert type becomes a home-pointing push notification whose expanded text
            // is the full message.
            default -> showPushCallNotificationWithStyle(alert.getMessage(), new BigTextStyle().bigText(alert.getMessage()));
        }
    }

    /**
     * In the foreground only a toast is shown. In the background a notification is posted that
     * opens the History tab.
     */
    private void showCallIncomingAnsweredElsewhereMessage(String message) {
        if (ProcessImportance.getCurrent().isAtLeast(ProcessImportance.Foreground)) {
            // If we happen to be in the foreground, show a toast
            ToastUtil.shortToast(message);
        } else {
            // If on the background, create a notification which in turn opens the Call History tab.
            showNotificationPointingToHomeActivity(message, message, NotificationType.CallIncomingAnsweredElsewhere, SoftphoneChannelIntent.CallIncoming, Tab.HISTORY, new BigTextStyle().bigText(message));
        }
    }

    /**
     * Posts straight through the emitter instead of showNotificationType, so subclass overrides of
     * showNotificationType do not apply here.
     */
    @Override
    public void showSimpleNotificationWithText(Context context, NotificationEmitter.Type notificationType, String message, int iconId) {
        Notification notification = NotificationFactory.buildNotificationPointingToHomeActivity(context, mChannelManager, message, iconId, notificationType.getId());
        mEmitter.show(notificationType, notification);
    }

    /**
     * Chooses the status text: ready before initialization, exiting while terminating, no-account
     * with zero accounts, ready when no account is enabled or incoming calls are off, otherwise
     * the default account's registration state. Only the last case goes through
     * showAccountStatusNotification.
     */
    @Override
    public void updateStatusNotification() {

        int icon = R.drawable.account_status_none;
        int number = -1;
        String statusText;

        if (!Instance.isInitialized()) {
            statusText = AndroidUtil.getResources().getString(R.string.app_ready);

        } else if (Instance.State.isTerminating()) {
            statusText = AndroidUtil.getResources().getString(R.string.exiting);

        } else {
            final int accountCount = Instance.Registration.getAccountCount();
            final int[] enabledAccounts = Instance.Registration.getEnabledAccountIndexes();
            if (accountCount == 0) {
                statusText = AndroidUtil.getResources().getString(cz.dorvezo.gui.R.string.registration_state_no_account);
            } else if ((!IncomingCallsMode.isIncomingCallsEnabled() && enabledAccounts.length > 0) || enabledAccounts.length == 0) {
                statusText = AndroidUtil.getResources().getString(R.string.app_ready);
            } else {
                // A missing default account is logged as a failure and the status notification is
                // left as it was.
                String recentAccountId = Instance.Registration.getDefaultAccountId();
                if (recentAccountId == null) {
                    LOG.fail("No default account?");
                    return;
                }
                showAccountStatusNotification(recentAccountId, Instance.Registration.getRegistrationState(Instance.Registration.getAccountIndex(recentAccountId)));
                return;
            }
        }

        Notification notification = createStatusNotification(this, statusText, icon, number, Collections.emptyList());
        // The SDK update is posted to the shared handler instead of being run in the caller's
        // context.
        AndroidUtil.handler.post(() -> Instance.Notifications.update(notification));
    }

    /**
     * Builds the status text from the account title and state label. For state None the title is
     * blanked so only the label appears; the icon follows the state.
     */
    private void showAccountStatusNotification(@NonNull final String accountId, RegistrationState state) {
        final AccountXml account = Instance.Registration.getAccount(accountId);
        if (account == null) {
            return;
        }
        final String accountTitle = (state == RegistrationState.None) ? "" : account.getString("title");
        String stateLabel = Utils.getRegistrationStateLabel(account, state);


        final String text = (TextUtils.isEmpty(accountTitle)) ? stateLabel : AndroidUtil.getResources().getString(R.string.status_format, accountTitle, stateLabel);
        // The exit action is offered only while some account keeps the app awake.
        List<NotificationCompat.Action> actions = IncomingCallsMode.isAnyAccountKeepAwake()
                ? List.of(NotificationActionFactory.createExitRequestAction(this))
                : Collections.emptyList();
        Notification notification = createStatusNotification(this, text, Utils.getRegistrationStateIcon(state), -1, actions);
        AndroidUtil.handler.post(() -> Instance.Notifications.update(notification));
    }

    @Override
    public void showCallAnsweredElseWhereNotification(final CallEvent callEvent){
        // The setting is checked with a null account ID, not the call's account.
        if (AccountUtil.isNotifyCallAnsweredElsewhereEnabled(null)) {
            final StreamParty sp = callEvent.getRemoteUser().toStreamParty();
            // Known contacts are shown by display name; unknown callers are shown by their current
            // transport URI.
            final String disp = sp.contactId != null ? sp.displayName :  sp.getCurrentTransportUri();
            final String msg = AndroidUtil.getResources().getString(R.string.incoming_call_answered_elsewhere, disp);
            showCallIncomingAnsweredElsewhereMessage(msg);
        }
    }

    @Override
    public Notification createStatusNotification(Context context, String contentText, int icon, int number, @NonNull List<NotificationCompat.Action> actions) {
        return NotificationFactory.createStatusNotification(context, contentText, icon, number, actions);
    }

    /**
     * Shared builder for info-style notices: it opens the home activity, optionally on a tab, uses
     * the type ID as the request code, does not alert and has default priority.
     */
    private void showNotificationPointingToHomeActivity(String title, String text, NotificationEmitter.Type notificationType, ChannelIntent channelIntent, Tab tab, NotificationCompat.Style style) {
        Intents intents = new Intents(NotificationIntentFactory.getIntentForHomeActivity(this, tab), null, null, notificationType.getId());

        int icon = cz.dorvezo.gui.R.drawable.icon_notification;
        Bitmap largeIconBitmap = NotificationFactory.getLargeIcon(this, icon).orElse(null);

        Notification notification = NotificationFactory.buildNotificationFromArgumentList(
                mChannelManager, intents, ApplicationUtil.getApplicationName(), title, text, style, null, -1, null, largeIconBitmap, icon, false, false, NotificationCompat.PRIORITY_DEFAULT, null, channelIntent, -1, null, null, null);

        showNotificationType(notificationType, notification);
    }

    /**
     * Posts the summary and every record with their normal types, then hides any voicemail-group
     * notification whose tag was not rebuilt. An empty list hides the whole group.
     */
    @Override
    public void updateVoicemailNotification(List<VoicemailService.VoicemailRecord> voicemailRecords) {
        final List<NotificationInfo> notifications = buildVoicemailNotifications(voicemailRecords);

        notifications.forEach(notification -> showNotification(notification, notification.type()));

        Set<String> notificationTags = notifications.stream()
                .map(NotificationInfo::tag)
                .collect(Collectors.toSet());

        hideNotActualNotifications(VOICEMAILS_GROUP_NAME, notificationTags);
    }

    /**
     * Builds a group summary plus one child per mailbox user, all sharing one intent that opens
     * the keypad tab.
     */
    private List<NotificationInfo> buildVoicemailNotifications(List<VoicemailService.VoicemailRecord> voicemailRecords) {
        final List<NotificationInfo> notifications = new ArrayList<>();

        if (voicemailRecords.isEmpty()) {
            return notifications;
        }

        final Intents intents = new Intents(
                NotificationIntentFactory.getIntentForHomeActivity(this, Tab.KEYPAD),
                null,
                null,
                NotificationType.Voicemail.getId()
        );

        NotificationFactory.GroupParams params = new NotificationFactory.GroupParams(VOICEMAILS_GROUP_NAME, null, true);
        Notification groupNotification = NotificationFactory.buildNotificationFromArgumentList(
                mChannelManager, intents, ApplicationUtil.getApplicationName(this), getString(R.string.voice_mail), ApplicationUtil.getApplicationName(this), new InboxStyle(), null, -1, null, null, R.drawable.ic_voicemail_black_36dp, false, true, NotificationCompat.PRIORITY_DEFAULT, null, SoftphoneChannelIntent.VoiceMail, -1, params, null, null);
        notifications.add(new NotificationInfo(buildNotificationTag(NotificationType.Voicemail, null), NotificationType.Voicemail, groupNotification, null));

        voicemailRecords.stream().forEach(voicemailRecord -> {
            NotificationFactory.GroupParams params1 = new NotificationFactory.GroupParams(VOICEMAILS_GROUP_NAME, voicemailRecord.getUserName(), false);
            String notificationText = AndroidUtil.getResources().getString(R.string.voice_mail_notification, voicemailRecord.getUserName(), voicemailRecord.getNewMessagesCount(), voicemailRecord.getOldMessagesCount());
            // The count passed to the factory is the number of new messages, and the text formats
            // the user name with the new and old counts.
            Notification notification = NotificationFactory.buildNotificationFromArgumentList(mChannelManager, intents, voicemailRecord.getUserName(), notificationText, notificationText, new BigTextStyle().bigText(notificationText), null, 0, null, null, R.drawable.ic_voicemail_black_36dp, false, true, NotificationCompat.PRIORITY_DEFAULT, null, SoftphoneChannelIntent.VoiceMail, voicemailRecord.getNewMessagesCount(), params1, null, null);
            // The dynamic type name joins the Voicemail display name and the user name, so each
            // mailbox keeps its own notification.
            NotificationEmitter.Type customType = NotificationType.createDynamic(NotificationType.Voicemail.getDisplayName() + voicemailRecord.getUserName(), false, true);
            notifications.add(new NotificationInfo(buildNotificationTag(customType, voicemailRecord.getUserName()), customType, notification, null));
        });

        return notifications;
    }

    @Override
    public void showCallOnHoldNotification() {
        // The hold notice opens the call screen with null call info and uses the three-argument
        // Intents constructor.
        Intents intents = new Intents(NotificationIntentFactory.getIntentForCallActivity(getBaseContext(), null), null, null);

        int icon = R.drawable.ic_notification_call;
        Bitmap largeIconBitmap = NotificationFactory.getLargeIcon(this, icon).orElse(null);
        String text = AndroidUtil.getResources().getString(R.string.on_hold_automatically);

        // The empty dummy sound, high priority and the CallInProgress channel are combined here.
        Notification notification = NotificationFactory.buildNotificationFromArgumentList(mChannelManager, intents, ApplicationUtil.getApplicationName(), text, text, null, null, 0, mDummySound, largeIconBitmap, icon, false, false, NotificationCompat.PRIORITY_HIGH, null, SoftphoneChannelIntent.CallInProgress, -1, null, null, null);

        showNotificationType(NotificationType.CallPutOnHold, notification);
    }


    /**
     * Builds final message notification.
     *
     * @param mode message preview mode of the account
     */
    private Notification buildMessageNotification(@NonNull String mode, Intents intents, String contentTitle, String contentText, String tickerText,
                                                  NotificationCompat.Style style, ArrayList<NotificationCompat.Action> actions, int number, Uri sound,
                                                  Bitmap largeIcon, int icon, boolean isHeadsUp, boolean isAlert, int priority, String category, ChannelIntent channelIntent, int count,
                                                  NotificationFactory.GroupParams params, Person sender, Instant timestamp) {

        // Set when the preview mode hides message content; it then decides whether the action list
        // is pared down below.
        boolean hideContent = false;
        // "none" removes the title, the large icon and the text, leaving a generic "messages
        // received" line. "sender" keeps the title but replaces the text the same way. "full" and
        // any unknown mode leave the content unchanged.
        switch (mode) {
            case "none":
                contentTitle = null;
                contentText = AndroidUtil.getResources().getString(R.string.messages_received);
                style = new InboxStyle()
                        .addLine(AndroidUtil.getResources().getString(R.string.messages_received));
                largeIcon = null;
                hideContent = true;
                break;

            case "sender":
                contentText = AndroidUtil.getResources().getString(R.string.messages_received);
                style = new InboxStyle()
                        .addLine(AndroidUtil.getResources().getString(R.string.messages_received));
                hideContent = true;
                break;

            case "full":
            default:
                // Do nothing
                break;
        }

        // When content is hidden, only mark-read and view actions are kept, so reply is removed.
        // If no view action exists, one is created from the content intent. The list passed in is
        // modified in place.
        if (hideContent && actions != null) {
            NotificationCompat.Action markReadAction = null;
            NotificationCompat.Action viewAction = null;

            for (NotificationCompat.Action action : actions) {
                // Actions are recognised by the "action_type" string in their extras; actions
                // without it are dropped.
                String actionType = action.getExtras().getString("action_type");
                if (actionType == null) {
                    continue;
                }

                switch (actionType) {
                    case "mark_read":
                        markReadAction = action;
                        break;
                    case "view":
                        viewAction = action;
                        break;
                    default:
                        break;
                }
            }

            actions.clear();

            if (markReadAction != null) {
                actions.add(markReadAction);
            }

            if (viewAction != null) {
                actions.add(viewAction);

            } else {
                if (intents != null && intents.contentIntent != null) {
                    actions.add(NotificationActionFactory.createViewAction(getBaseContext(), intents.contentIntent));
                }
            }
        }

        return NotificationFactory.buildNotificationFromArgumentList(
                mChannelManager, intents, contentTitle, contentText, tickerText, style, actions, number, sound, largeIcon, icon, isHeadsUp, isAlert, priority, category, channelIntent, count, params, sender, timestamp);
    }

    @Override
    public void onServiceStopped() {
        // Listeners are cleared first so hiding the in-progress call notification reaches no
        // listener.
        mListeners.clear();
        cancelRunningNotifications();
    }

    private void cancelRunningNotifications() {
        mEmitter.hide(NotificationType.CallInProgress);
    }

    /**
     * Posts under the type alone, with no tag.
     */
    protected void showNotificationType(NotificationEmitter.Type notificationType, Notification notification) {
        mEmitter.show(notificationType, notification);
    }

    protected void showNotificationType(String tag, NotificationEmitter.Type notificationType, Notification notification) {
        mEmitter.show(tag, notificationType, notification);
    }

    protected void showNotificationType(String tag, NotificationEmitter.Type notificationType, Notification notification, NotificationFactory.NotificationIcon notificationIcon) {
        // Posts with the placeholder first, then loads the avatar. The repost happens only if the
        // same tag and type are still shown, so a dismissed or replaced notification is not
        // revived. It uses the alert-once variant so the sound and popup do not repeat.
        showNotificationType(tag, notificationType, NotificationFactory.updateNotificationImage(this, notification, notificationIcon.placeholder()));

        loadNotificationIcon(notificationIcon.streamParty(), null, bitmap -> {
            // show the notification only if is still shown with the same type
            if (!mEmitter.isShown(tag, notificationType)) return;

            var updatedNotification = NotificationFactory.updateNotificationImage(this, notification, Icon.createWithBitmap(bitmap));
            showNotificationType(tag, NotificationType.asOnlyAlertOnce(notificationType), updatedNotification);
        });
    }

    @Override
    public void cancelNotificationType(NotificationEmitter.Type notificationType) {
        mEmitter.hide(notificationType);
    }

    @Override
    public void cancelAllNotifications() {
        mEmitter.hideAll();
    }

    public void updateNotificationChannel() {
        // Refreshes the messaging channels through the channels service; called once at runtime
        // start.
        mNotificationsChannelsService.updateMessagingNotificationChannels();
    }

    private boolean isMuted(MessageEvent messageEvent) {
        // A missing notify attribute defaults to true, so a stream counts as muted only when it is
        // explicitly false.
        return !Types.toBool(messageEvent.getStream().getAttribute("notify"), true);
    }

    /**
     * Falls back from display name to transport URI to the literal "Unknown"; empty strings count
     * as missing.
     */
    private static String callerName(RemoteUser remoteUser) {
        if (!TextUtils.isEmpty(remoteUser.getDisplayName())) return remoteUser.getDisplayName();
        if (!TextUtils.isEmpty(remoteUser.getTransportUri())) return remoteUser.getTransportUri();
        return "Unknown";
    }

    /**
     * Must produce the same tag as buildMissedCallNotifications for the same event, so
     * hideNotActualNotifications and updateNotificationGroup match the posted notification.
     */
    private String missedCallNotificationTag(long eventId) {
        return buildNotificationTag(NotificationType.createDynamic(String.valueOf(eventId), true), String.valueOf(eventId));
    }

    /**
     * Collects event IDs from the extras of posted missed-call notifications; the summary has no
     * such extra and is filtered out. If none remain, no query is run. Otherwise the event store
     * is queried with the result mask shown, and the results are cast to call events.
     */
    private List<CallEvent> fetchNotifiedMissedCalls() {
        Long[] missedCallEventIds = mEmitter.getNotifications(MISSED_CALLS_GROUP_NAME).stream()
                .map(this::missedCallEventId)
                .filter(Objects::nonNull)
                .toArray(Long[]::new);
        if (missedCallEventIds.length == 0) {
            return Collections.emptyList();
        }
        final CallEventQuery query = new CallEventQuery();
        query.resultMask = 2;
        query.eventIds = missedCallEventIds;
        return Arrays.stream(Instance.Events.fetch(query).events)
                .map(CallEvent.class::cast)
                .collect(Collectors.toList());
    }

    private Long missedCallEventId(StatusBarNotification statusBarNotification) {
        Bundle extras = statusBarNotification.getNotification().extras;
        // containsKey is checked first because getLong would return 0 for a missing key; this
        // method returns null instead.
        return extras.containsKey(EXTRA_MISSED_CALL_EVENT_ID)
                ? extras.getLong(EXTRA_MISSED_CALL_EVENT_ID)
                : null;
    }

    /**
     * Refreshes a group without bringing back what the user dismissed. It records which expected
     * tags are currently shown, hides group members not expected, and reposts only the previously
     * shown ones as alert-once. Example: expected {a, b} with only a shown leaves b unposted and a
     * updated silently.
     */
    private void updateNotificationGroup(String groupKey, List<NotificationInfo> expectedNotifications) {
        Set<String> showedBeforeTags = expectedNotifications.stream()
                // Find visible notifications only...
                .filter(notification -> mEmitter.isShown(notification.tag(), notification.type()))
                // ... and keep their tags
                .map(NotificationInfo::tag)
                .collect(Collectors.toSet());

        Set<String> expectedTags = expectedNotifications.stream()
                .map(NotificationInfo::tag)
                .collect(Collectors.toSet());

        hideNotActualNotifications(groupKey, expectedTags);
        // Re-show only those that were visible before.
        expectedNotifications.stream()
                .filter(notification -> showedBeforeTags.contains(notification.tag()))
                .forEach(notification -> {
                    // Show again, but never with sound & popup...
                    showNotification(notification, NotificationType.asOnlyAlertOnce(notification.type()));
                });
    }

    private void showNotification(NotificationInfo info, NotificationEmitter.Type type) {
        // Entries without an icon skip avatar loading.
        if (info.icon() == null) {
            // mainly grouping notifications, no icons, etc.
            showNotificationType(info.tag(), type, info.notification());
        } else {
            showNotificationType(info.tag(), type, info.notification(), info.icon());
        }
    }

    /**
     * Hides each posted notification in the group whose tag is not expected, rebuilding its type
     * from the system notification ID.
     */
    private void hideNotActualNotifications(String groupKey, Set<String> expectedTags) {
        mEmitter.getNotifications(groupKey).stream()
                .filter(notification -> !expectedTags.contains(notification.getTag()))
                .forEach(notification -> mEmitter.hide(
                        notification.getTag(),
                        NotificationType.createFromId(notification.getId())
                ));
    }

    /**
     * Loads the avatar of the given stream party as a circular bitmap.
     * @param streamParty party whose avatar is loaded
     * @param img drawable used when loading fails
     */
    private void loadNotificationIcon(final StreamParty streamParty, Drawable img, Consumer<Bitmap> onLoaded) {
        // Requests the avatar at the icon size with circular cropping. Both callbacks hop to the
        // main thread, deliver a bitmap and clear the target. On failure, nothing is delivered
        // when no fallback drawable exists, as in the null passed from showNotificationType.
        mImageLoader.asStreamPartyAvatar(streamParty, new ImageLoader.AvatarParams(false))
                .override(mNotificationIconSize)
                .error(img)
                .circleCrop()
                .into(new ImageLoader.BitmapImageTarget() {
                    @Override
                    public void onBitmapLoaded(Bitmap resource) {
                        mMainHandler.post(() -> {
                            onLoaded.accept(resource);
                            mImageLoader.clear(this);
                        });
                    }

                    @Override
                    public void onLoadFailed(Drawable img) {
                        mMainHandler.post(() -> {
                            if (img != null) {
                                onLoaded.accept(AvatarDrawable.drawableToBitmap(img, mNotificationIconSize, mNotificationIconSize));
                            }
                            mImageLoader.clear(this);
                        });
                    }
                });
    }

    /**
     * Example: type display name "X" with extra "7" gives "X_7"; a null extra gives "X" alone.
     */
    private String buildNotificationTag(NotificationEmitter.Type notificationType, String extra) {
        StringBuilder sb = new StringBuilder();
        sb.append(notificationType.getDisplayName());
        sb.append((extra != null) ? "_" + extra : "");
        return sb.toString();
    }

    /**
     * One built notification with its tag and type; icon is null for group summaries, which
     * showNotification then posts without avatar loading.
     */
    private static final record NotificationInfo(@NonNull String tag, @NonNull NotificationEmitter.Type type, @NonNull Notification notification, @Nullable NotificationFactory.NotificationIcon icon) {
    }
}
