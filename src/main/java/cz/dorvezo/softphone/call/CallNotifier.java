package cz.dorvezo.softphone.call;

import android.content.Context;

import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.softphone.call.util.CallUtil;
import cz.dorvezo.softphone.notification.NotificationType;
import cz.dorvezo.softphone.notification.SoftphoneNotificationService;
import cz.dorvezo.softphone.notification.impl.NotificationEmitter;

import java.util.List;

/**
 * Class used to show and cancel call related notifications.
 */
public class CallNotifier {

	private final SoftphoneNotificationService mNotificationHandler;

	public CallNotifier(SoftphoneNotificationService notificationHandler) {
		mNotificationHandler = notificationHandler;
	}

	/**
	 * It notify the missed calls via a notification.
	 * @param context the context
	 * @param calls the list of missed calls to notify
	 */
	public void notifyMissedCalls(Context context, List<CallEvent> calls) {
		mNotificationHandler.showMissedCallsNotification(context, calls);
	}

	public void updateMissedCallNotifications() {
		mNotificationHandler.updateMissedCallNotifications();
	}
	
	/**
	 * It notify the missed call answered elsewhere via a notification.
	 * @param calls the list of answered elsewhere calls to notify
	 */
	public void notifyMissedAnsweredElsewhereCalls(List<CallEvent> calls) {
		// Shows one answered-elsewhere notification per call; an empty list shows nothing.
		calls.forEach(mNotificationHandler::showCallAnsweredElseWhereNotification);
	}
	
	/**
	 * It notify the call statuses.
	 *
	 * @param call the call with pending action / new status.
	 * @param newState the new state to handle
	 */
	public void notifyCallState(CallEvent call, Call.State newState) {
		// Moving out of ringing cancels CallIncoming first, so the ringing notification does not
		// stay next to the new one.
		switch (newState) {
			case IncomingRinging:
					mNotificationHandler.showRingingCallNotification(call);
				break;
			case IncomingAnsweredElsewhere:
				mNotificationHandler.cancelNotificationType(NotificationType.CallIncoming);
				mNotificationHandler.showCallAnsweredElseWhereNotification(call);
				break;
			case Established:
				mNotificationHandler.cancelNotificationType(NotificationType.CallIncoming);
				mNotificationHandler.showCallInProgressNotification(call, newState);
				// auto-answered calls get an extra notification
				if (CallUtil.isAutoAnswered(call)) {
					mNotificationHandler.showCallAutoAnsweredNotification(call);
				}
				break;
			// Terminal states clear all four call notification types. Other unlisted states
			// refresh the in-progress notification with the new state.
			default:
				if (newState.isTerminal()) {
					mNotificationHandler.cancelNotificationType(NotificationType.CallInProgress);
					mNotificationHandler.cancelNotificationType(NotificationType.CallIncoming);
					mNotificationHandler.cancelNotificationType(NotificationType.CallIncomingAnsweredElsewhere);
					mNotificationHandler.cancelNotificationType(NotificationType.CallIncomingAutoAnswered);
				} else {
					mNotificationHandler.showCallInProgressNotification(call, newState);
				}
				break;
		}
	}

	/**
	 * Lets callers cancel any emitter type, not only the call types handled above.
	 */
	public void cancelNotification(NotificationEmitter.Type type) {
		mNotificationHandler.cancelNotificationType(type);
	}
}
