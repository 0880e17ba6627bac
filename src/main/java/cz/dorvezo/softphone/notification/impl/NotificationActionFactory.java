/*
 * Static factory for the action buttons and PendingIntents on call, message, missed-call and exit
 * notifications. Broadcast actions target NotificationBroadcastReceiver with an action string and
 * extras such as the event id, conversation ids, account id or notification type. Activity actions
 * go through a LaunchableIntent that the Router builds for a route. Most request codes are an int
 * digest of the serialized intent, so intents with different content get their own PendingIntents,
 * and an identical rebuilt one is updated in place by FLAG_UPDATE_CURRENT. Most PendingIntents are
 * immutable; the reply and missed-call read intents request the mutable flag.
 */
package cz.dorvezo.softphone.notification.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.IconCompat;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.NightMode;
import cz.dorvezo.android.data.screen.routing.Router;
import cz.dorvezo.android.routes.Call;
import cz.dorvezo.android.routes.ExitDialog;
import cz.dorvezo.android.routes.NotificationDispatcher;
import cz.dorvezo.android.routing.LaunchableIntent;
import cz.dorvezo.android.routing.NavigationOptions;
import cz.dorvezo.android.routing.NavigationRequest;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.softphone.app.NotificationBroadcastReceiver;
import cz.dorvezo.util.DigestKt;

import java.util.ArrayList;
import java.util.List;

public final class NotificationActionFactory {
    /**
     * Key and values put in an Action's own extras to tag reply, mark-read and view buttons;
     * package-private, so only classes in this package read them.
     */
    static final String ACTION_TYPE_EXTRA = "action_type";
    static final String ACTION_REPLY = "reply";
    static final String ACTION_MARK_READ = "mark_read";
    static final String ACTION_VIEW = "view";

    @NonNull
    public static NotificationCompat.Action createDismissAction(@NonNull Context context, long callEventId) {
        PendingIntent dismissIntent = createBroadcastWithAction(context, "cz.dorvezo.gui.ACTION_DECLINE_INCOMING_CALL", callEventId);
        return new NotificationCompat.Action(R.drawable.ic_call_end_black_24dp,
                context.getString(cz.dorvezo.gui.R.string.dismiss),
                dismissIntent);
    }

    /**
     * The three answer actions differ only in CallMediaType (Auto, VideoCall, PhoneCall), label
     * and icon; each opens the call screen with an Answer action for the event id.
     */
    @NonNull
    public static NotificationCompat.Action createAnswerAction(@NonNull Context context, long callEventId) {
        PendingIntent answerIntent = createPendingActivityIntent(context, NotificationIntentFactory.getIntentForCallActivity(context, new Call.Info(new Call.CallAction.Answer(callEventId, Call.CallMediaType.Auto))));
        return new NotificationCompat.Action(R.drawable.ic_call_black_24dp,
                context.getString(R.string.answer_call),
                answerIntent);
    }

    @NonNull
    public static NotificationCompat.Action createAnswerVideoAction(@NonNull Context context, long callEventId) {
        PendingIntent answerIntent = createPendingActivityIntent(context, NotificationIntentFactory.getIntentForCallActivity(context, new Call.Info(new Call.CallAction.Answer(callEventId, Call.CallMediaType.VideoCall))));
        return new NotificationCompat.Action(R.drawable.ic_videocam_black_24dp,
                context.getString(R.string.lbl_answer_video_short),
                answerIntent);
    }

    @NonNull
    public static NotificationCompat.Action createAnswerNoVideoAction(@NonNull Context context, long callEventId) {
        PendingIntent answerNoVideoIntent = createPendingActivityIntent(context, NotificationIntentFactory.getIntentForCallActivity(context, new Call.Info(new Call.CallAction.Answer(callEventId, Call.CallMediaType.PhoneCall))));
        // Night mode is detected on the application context, not the passed one. Enabled picks the
        // light background colour, Disabled the dark one, and any other result falls back to the
        // action-bar colour.
        final NightMode mode = NightMode.tryDetectCurrent(AndroidUtil.getContext());
        int color;
        if (mode == NightMode.Enabled) {
            color = ContextCompat.getColor(context, android.R.color.background_light);
        } else if (mode == NightMode.Disabled) {
            color = ContextCompat.getColor(context, android.R.color.background_dark);
        } else {
            color = ContextCompat.getColor(context, cz.dorvezo.gui.R.color.actionbar_background_color);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(context.getString(R.string.lbl_answer_audio_short));
        // The span covers the whole label, from 0 to its length; INCLUSIVE_INCLUSIVE also colours
        // text later inserted at either end.
        ssb.setSpan(
                new ForegroundColorSpan(color),
                0,
                ssb.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return new NotificationCompat.Action.Builder(
                IconCompat.createWithResource(context, R.drawable.ic_videocam_off_black),
                ssb,
                answerNoVideoIntent)
                .build();
    }

    @NonNull
    public static NotificationCompat.Action createHangupAction(@NonNull Context context, long callEventId) {
        PendingIntent hangupIntent = createBroadcastWithAction(context, "cz.dorvezo.gui.ACTION_HANG_UP_ONGOING_CALL", callEventId);
        // With more than one conference the label becomes hang-up-all, while a count of 0 or 1
        // keeps the single label; the broadcast carries the same event id either way.
        String actionName = context.getString(Instance.Calls.Conferences.count() > 1 ? R.string.lbl_hang_up_all : R.string.lbl_hang_up);
        return new NotificationCompat.Action(R.drawable.ic_call_end_black_24dp,
                actionName,
                hangupIntent);
    }

    @NonNull
    public static NotificationCompat.Action createMarkReadAction(@NonNull Context context,
                                                                 @NonNull ArrayList<String> conversationIds,
                                                                 @NonNull NotificationEmitter.Type typeNotification) {
        // The type id is appended to the action string, e.g. type id 5 gives an action ending in
        // MARK_AS_READ5, so each notification type gets its own action.
        Intent intent = new Intent("cz.dorvezo.gui.ACTION_MESSAGE_MARK_AS_READ" + typeNotification.getId(), null, context, NotificationBroadcastReceiver.class);
        Bundle extras = new Bundle();
        // Conversation ids go under the stream-key extra as a list, so one button can mark several
        // conversations read.
        extras.putStringArrayList("cz.dorvezo.gui.EXTRA_STREAM_KEY", conversationIds);
        intent.putExtras(extras);
        // A separate bundle from the intent extras; it tags the Action itself as mark-read.
        Bundle extra = new Bundle();
        extra.putString(ACTION_TYPE_EXTRA, ACTION_MARK_READ);
        return new NotificationCompat.Action.Builder(
                R.drawable.ic_reply_white_24dp,
                context.getString(R.string.mark_as_read),
                createPendingBroadcastIntent(context, intent))
                .addExtras(extra)
                .build();
    }

    @NonNull
    public static NotificationCompat.Action createReplyAction(@NonNull Context context,
                                                              @NonNull String conversationId,
                                                              @NonNull NotificationEmitter.Type typeNotification) {
        // Remote input key under which the system returns the typed reply text.
        RemoteInput remoteInput = new RemoteInput.Builder("cz.dorvezo.gui.EXTRA_MESSAGE_REPLY_TEXT")
                .setLabel(context.getString(R.string.reply))
                .build();
        Intent intent = new Intent("cz.dorvezo.gui.ACTION_MESSAGE_REPLY" + typeNotification.getId(), null, context, NotificationBroadcastReceiver.class);
        Bundle extra = new Bundle();
        extra.putString("cz.dorvezo.gui.EXTRA_STREAM_KEY", conversationId);
        // Unlike mark-read, reply carries one conversation id as a string, plus the notification
        // type as a Parcelable.
        extra.putParcelable("cz.dorvezo.gui.EXTRA_NOTIFICATION_ID", typeNotification);

        intent.putExtras(extra);
        // The reply PendingIntent has to be mutable so the system can insert the RemoteInput text.
        // The request code is a digest of the intent, so each conversation keeps its own
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes it.
        int flag = (PendingIntentNotificationCompat.getPendingIntentMutabilityFlag(true) | PendingIntent.FLAG_UPDATE_CURRENT);
        // The variable is reused for the Action's own extras once the intent extras have been
        // attached.
        extra = new Bundle();
        extra.putString(ACTION_TYPE_EXTRA, ACTION_REPLY);
        return new NotificationCompat.Action.Builder(
                R.drawable.ic_reply_white_24dp,
                context.getString(R.string.reply),
                PendingIntent.getBroadcast(context, DigestKt.digestSHA1ToInt(PendingIntentNotificationCompat.serializeIntent(intent)), intent, flag))
                .addRemoteInput(remoteInput)
                .addExtras(extra)
                .build();
    }

    @NonNull
    public static NotificationCompat.Action createViewAction(@NonNull Context context, @NonNull LaunchableIntent intent) {
        Bundle extra = new Bundle();
        extra.putString(ACTION_TYPE_EXTRA, ACTION_VIEW);
        return new NotificationCompat.Action.Builder(
                R.drawable.ic_view_stream_white_24dp,
                context.getResources().getString(R.string.view),
                intent.toActivityPendingIntent(context, 0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE))
                .addExtras(extra)
                .build();
    }

    @NonNull
    public static NotificationCompat.Action createMessageViewAction(@NonNull Context context, @NonNull String messageId) {
        // Wraps the conversation-screen intent for messageId in a view action.
        return createViewAction(context, NotificationIntentFactory.getConversationIntent(context, messageId));
    }

    /**
     * Create a missed call notification action that launches
     * the view ({@code viewIntent}) associated with the notification and a broadcast marking
     * missed calls as read.
     *
     * @param context The application context.
     * @param title The label string used for the created action.
     * @param accountInfo Account id passed along with the mark-as-read broadcast.
     * @param notificationType Notification type passed along with the mark-as-read broadcast.
     * @param viewIntent An intent that is executed for viewing the notification.
     * @return A new action.
     */
    @NonNull
    public static NotificationCompat.Action createReadMissedCallAction(
            @NonNull Context context,
            @NonNull String title,
            @Nullable String accountInfo,
            @NonNull NotificationEmitter.Type notificationType,
            @NonNull NotificationDispatcher.ActionIntent viewIntent) {
        Bundle extra = new Bundle();
        // The account id may be null; it is stored as given.
        extra.putString("cz.dorvezo.gui.EXTRA_ACCOUNT_ID", accountInfo);
        // The list holds the mark-as-read broadcast followed by the caller's view intent, and both
        // go to the NotificationDispatcher route, which replaces the whole back stack.
        List<NotificationDispatcher.ActionIntent> actionIntents = new ArrayList<>();
        actionIntents.add(new NotificationDispatcher.ActionIntent.BroadcastIntent(createBroadcastIntent(context, notificationType, "cz.dorvezo.gui.ACTION_MISSED_CALL_MARK_AS_READ", extra)));
        actionIntents.add(viewIntent);

        LaunchableIntent intent = Router.INSTANCE.createIntent(context, NavigationRequest.ofSingleDestination(new NotificationDispatcher(actionIntents), new NavigationOptions.Builder().setReplaceEntireStack(true).build()));
        PendingIntent pendingIntent = createPendingActivityIntent(context, intent);
        // The action has no icon, only the title.
        return new NotificationCompat.Action.Builder(null, title, pendingIntent).build();
    }

    @NonNull
    public static NotificationCompat.Action createExitRequestAction(@NonNull Context context) {
        // Opens the exit dialog as the only entry of a new back stack.
        LaunchableIntent intent = Router.INSTANCE.createIntent(context, NavigationRequest.ofSingleDestination(ExitDialog.INSTANCE, new NavigationOptions.Builder().setReplaceEntireStack(true).build()));
        final PendingIntent pendingIntent = createPendingActivityIntent(context, intent);
        return new NotificationCompat.Action(R.drawable.ic_exit, context.getString(cz.dorvezo.gui.R.string.exit), pendingIntent);
    }

    @NonNull
    public static PendingIntent createReadMissedCallIntent(@NonNull Context context, @Nullable String accountInfo, @NonNull NotificationEmitter.Type typeNotification) {
        Bundle extra = new Bundle();
        extra.putString("cz.dorvezo.gui.EXTRA_ACCOUNT_ID", accountInfo);
        // The request code is the type id, not a digest, so each type keeps one such
        // PendingIntent, which FLAG_UPDATE_CURRENT refreshes with the latest account id on every
        // call.
        return PendingIntent.getBroadcast(context, typeNotification.getId(),
                createBroadcastIntent(context, typeNotification, "cz.dorvezo.gui.ACTION_MISSED_CALL_MARK_AS_READ", extra),
                PendingIntentNotificationCompat.getPendingIntentMutabilityFlag(true) | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @NonNull
    private static Intent createBroadcastIntent(@NonNull Context context,
                                                @NonNull NotificationEmitter.Type notificationType,
                                                @NonNull String action,
                                                @Nullable Bundle extras) {
        // Every broadcast built here carries the notification type; caller extras are merged
        // afterwards, so a caller key of the same name overrides it.
        Intent intent = new Intent(action, null, context, NotificationBroadcastReceiver.class);
        Bundle extra = new Bundle();
        extra.putParcelable("cz.dorvezo.gui.EXTRA_NOTIFICATION_ID", notificationType);
        if (extras != null) {
            extra.putAll(extras);
        }
        intent.putExtras(extra);
        return intent;
    }

    /**
     * Builds the broadcast for a call action string with the event id as a long extra.
     */
    private static PendingIntent createBroadcastWithAction(@NonNull Context context, @NonNull String action, long callEventId) {
        Intent intent = new Intent(action, null, context, NotificationBroadcastReceiver.class);
        Bundle extra = new Bundle();
        extra.putLong("cz.dorvezo.gui.EXTRA_EVENT_ID", callEventId);
        intent.putExtras(extra);
        return createPendingBroadcastIntent(context, intent);
    }

    /**
     * Request code from the digest of the wrapped Intent; the PendingIntent is immutable because
     * nothing has to be filled in.
     */
    private static PendingIntent createPendingActivityIntent(@NonNull Context context, @NonNull LaunchableIntent intent) {
        return intent.toActivityPendingIntent(context,
                DigestKt.digestSHA1ToInt(PendingIntentNotificationCompat.serializeIntent(intent.getIntent())),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Broadcast counterpart of the activity helper: the same digest request code and the same
     * immutable update-current flags.
     */
    private static PendingIntent createPendingBroadcastIntent(@NonNull Context context, @NonNull Intent intent) {
        return PendingIntent.getBroadcast(context,
                DigestKt.digestSHA1ToInt(PendingIntentNotificationCompat.serializeIntent(intent)),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
