/*
 * Java-side endpoints that native softphone code calls through JNI to give the user feedback:
 * toasts, account-choice and confirmation dialogs, clipboard copies, URL launches and permission
 * prompts. Most alerts go through showAlert, which shows a long toast using the application
 * context. Dialogs instead use the current context from AndroidUtil and are registered with
 * ViewUtil before they are shown. The forced-dialing dialog and its countdown timer share a
 * dismiss hook so that only one call is started. The permission prompt leads either to a runtime
 * request or to an in-app permission screen, depending on rationale state.
 */
package cz.dorvezo.content;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.android.data.screen.routing.Router;
import cz.dorvezo.android.routing.LaunchableIntent;
import cz.dorvezo.android.routing.NavigationRequest;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.data.CallActionSheetConfig;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.libsoftphone.permission.PermissionCallback;
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncher;
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncherOwner;
import cz.dorvezo.preferences.GuiPreferences;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.util.AccountUtil;
import cz.dorvezo.util.ViewUtil;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses must implement the three abstract message callbacks. The other methods have working
 * or no-op defaults that subclasses may override.
 */
public abstract class NativeGuiAndroidSoftphoneAppInterface {
	private static final Log LOG = new Log(NativeGuiAndroidSoftphoneAppInterface.class);

	/**
	 * Uses the application context, so the toast can be shown without a live Activity.
	 */
	protected void showAlert(String text) {
		Toast.makeText(Embryo.getApplicationCtx(), text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Resolves the resource to text first, so every alert ends up in the String overload.
	 */
	protected void showAlert(int resource) {
		showAlert(Embryo.getApplicationCtx().getResources().getText(resource).toString());
	}

	@JNI
	public void showMaxCallAlert(int maxCalls) {
		Context ctx = AndroidUtil.getContext();
		Toast.makeText(ctx, ctx.getString(R.string.max_call_limit, maxCalls), Toast.LENGTH_LONG).show();
	}

	@JNI
	public void showCallThroughAlert() {
		showAlert(cz.dorvezo.libsoftphone.R.string.call_through);
	}

	@JNI
	public void showWebCallbackAlert() {
		showAlert(cz.dorvezo.libsoftphone.R.string.web_callback);
	}

	@JNI
	public void showLocationFetchingAlert() {
		showAlert(R.string.alert_location_fetching);
	}

	@JNI
	public void showCallWithId(CallEvent event) {
	}

	@JNI
	public void updateLocationFetchingAlertForNoLocationFound(boolean deferred) {
		// deferred selects the incoming-call variant of the failure message; otherwise the general
		// failure text is shown.
		if (deferred) {
			showAlert(R.string.alert_location_fetching_failed_incoming);
		} else {
			showAlert(R.string.alert_location_fetching_failed);
		}
	}

	@JNI
	public void dismissLocationFetchingAlert() {
	}

	@JNI
	public void showNoNetworkAlert() {
		showAlert(R.string.alert_no_network);
	}

	@JNI
	public abstract void composeMessageTo(CallEvent messageCall);

	@JNI
	public abstract boolean composeMessage(MessageEvent messageEvent);

	@JNI
	public void presentDialActionSheet(CallActionSheetConfig config) {}

	@JNI
	public abstract void messageSendingComplete(String phoneNumber, boolean success);

	@JNI
	public void showMicrophoneAlert() {
		showAlert(R.string.microphone);
	}

	@JNI
	public void showWiFiAlert(Event event) {
		showAlert(R.string.wifi);
	}

	@JNI
	public void showRegistrationAlert() {
		showAlert(R.string.alert_registration);
	}

	@JNI
	public void setNetworkMeterAlertVisible(boolean visible) {
		// Only showing is handled. Passing false does nothing, because no toast reference is kept
		// that could be cancelled.
		if (visible) {
			showAlert(R.string.evaluating_network_call_quality);
		}
	}

	@JNI
	public void showCustomAlert(String message) {
		showAlert(message);
	}

	@JNI
	public void alertForcedDialing(final String forcedAccountId, final CallEvent ce,
	                               final DialActionSet dialActionSet) {
		Context ctx = AndroidUtil.getContext();
		// A dialog needs an Activity context to attach its window, so without one the method
		// returns and no call is placed.
		if (!(ctx instanceof Activity)) {
			return;
		}

		// Looks up both accounts. Their title child values label the message and the two buttons.
		final AccountXml forcedAccount = Instance.Registration.getAccount(forcedAccountId);
		final String defaultAccountId = Instance.Registration.getDefaultAccountId();
		final Xml defaultAccount = Instance.Registration.getDefaultAccount().getXml();

		final String forcedAccountTitle = forcedAccount.getXml().getChildValue("title");
		final String defaultAccountTitle = defaultAccount.getChildValue("title");

		final String time = String.valueOf(3);

		final AlertDialog dialogBeforeTimerFinishes = new AlertDialog.Builder(ctx)
			.setTitle(R.string.dial_out_override)
			.setMessage(ctx.getString(R.string.dial_out_override_msg, forcedAccountTitle, time))
			.setPositiveButton(forcedAccountTitle, (di, i) -> {
				initiateCallViaCallHandler(ce, forcedAccountId, dialActionSet);
				di.dismiss();
			})
			.setNegativeButton(defaultAccountTitle, (di, i) -> {
				initiateCallViaCallHandler(ce, defaultAccountId, dialActionSet);
				di.dismiss();
			})
			.create();

		// Counts down 3000 ms in 1000 ms ticks and rewrites the message on each tick; about 1990
		// ms left shows 1, because the division truncates. If nobody answers, onFinish dials with
		// the forced account.
		CountDownTimer dialOutCountDownTimer = new CountDownTimer(3000, 1000) {

			public void onTick(long millisUntilFinished) {
				dialogBeforeTimerFinishes.setMessage(
					ctx.getString(
						R.string.dial_out_override_msg,
						forcedAccountTitle,
						String.valueOf(millisUntilFinished / 1000)
					)
				);
			}

			public void onFinish() {
				initiateCallViaCallHandler(ce, forcedAccountId, dialActionSet);
				// cancel dismisses the dialog, which fires the dismiss listener below.
				dialogBeforeTimerFinishes.cancel();
			}
		}.start();

		// Any dismissal, including a button press, stops the timer, so onFinish cannot place a
		// second call after the user has chosen an account.
		dialogBeforeTimerFinishes.setOnDismissListener(di -> {
			dialOutCountDownTimer.cancel();
		});

		ViewUtil.setDialogShowListener(dialogBeforeTimerFinishes);
		dialogBeforeTimerFinishes.show();
	}

	private void initiateCallViaCallHandler(
		final CallEvent callEvent,
		final String accountToDial,
		final DialActionSet dialActionSet
	) {
		final AccountXml accountXml = Instance.Registration.getAccount(accountToDial);
		// Accounts of type gsm dial with the gsm scope from the action set; every other type uses
		// the empty scope string.
		String callScope = accountXml.getTypeId().equals("gsm") ? "gsm" : "";
		GuiPreferences.instance().getCallHandler().call(
			callEvent,
			accountToDial,
			dialActionSet.dialActionForScope(callScope)
		);
	}

	@JNI
	public void alertWebCallbackComplete(String callee, boolean success, String message) {
		// Success shows the fixed completion text; failure shows the message supplied by the
		// native side.
		showAlert(success ? AndroidUtil.getResources().getString(R.string.alert_web_callback_complete) : message);
	}

	@JNI
	public void alertCallThroughComplete(String from, boolean success, String to_real, String to_displayable) {
		showAlert(R.string.alert_call_through_complete);
	}

	/**
	 * Copy string to clipboard
	 *
	 * @param number number which is to be copied to clipboard
	 * @return true
	 */
	@JNI
	public boolean copyNumber(String number) {
		ClipboardManager clipboard =
				(ClipboardManager)AndroidUtil.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip has no label, and the method returns true whatever the clipboard outcome.
		ClipData clip = ClipData.newPlainText(null, number);
		clipboard.setPrimaryClip(clip);
		return true;
	}

	@JNI
	public void clearWebCache() {

	}

	@JNI
	public boolean openUrl(String url) {
		try {
			// Any exception, such as no activity being able to handle the URI, is logged and
			// reported as false.
			AndroidUtil.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		} catch (Exception e) {
			LOG.error("Failed to open URL %s: %s", url, e);
		}
		return false;
	}

	@JNI
	public void handleCoupon(String couponCode, String deviceId) {

	}

	@JNI
	public void showDropAccountConfirmationAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AndroidUtil.getContext());
		builder.setMessage(R.string.are_you_sure_you_want_to_delete_all_accounts);
		builder.setPositiveButton(R.string.proceed, (di, i) -> {
			AccountUtil.deleteAllAccounts();
			di.dismiss();
		});
		builder.setNegativeButton(R.string.dismiss, (di, i) -> di.dismiss());
		final AlertDialog dialog = builder.create();
		ViewUtil.setDialogShowListener(dialog);
		dialog.show();
	}

	@JNI
	public void showPermissionMissingAlert(String[] permissionStrings, PermissionCallback callback) {
		final Context ctx = AndroidUtil.getContext();
		final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		final String message;
		// Exactly one permission equal to RECORD_AUDIO gets the microphone-specific text. Any
		// other set uses the plural string; for three permissions, 3 is both the quantity and the
		// format argument.
		if (permissionStrings.length == 1 && Objects.equals(permissionStrings[0], Manifest.permission.RECORD_AUDIO)) {
			message = AndroidUtil.getResources().getString(R.string.place_call_missing_permission_mic);
		} else {
			message =
					AndroidUtil.getResources().getQuantityString(R.plurals.place_call_missing_permissions,
							permissionStrings.length, permissionStrings.length);
		}
		builder.setMessage(message);
		DialogInterface.OnClickListener permissionListener = (di, i) -> {
			// The context must implement PermissionRequestLauncherOwner, since this cast is only
			// evaluated when Grant is tapped.
			PermissionRequestLauncherOwner owner = (PermissionRequestLauncherOwner)ctx;
			PermissionRequestLauncher launcher = owner.getPermissionRequestLauncher();
			Permission permission = Permission.fromStrings(permissionStrings);
			// If any requested permission still allows a rationale, the system request is launched
			// instead of the permission screen.
			if (Arrays.stream(permission.getPermissionStrings())
					.anyMatch(launcher::shouldShowRequestPermissionRationale)) {
				// Guards the callback so it fires only once. The status passed on is re-read from
				// the context rather than taken from the launcher result.
				AtomicBoolean onlyOnce = new AtomicBoolean(false);
				permission.request(owner.getPermissionRequestLauncher(), result -> {
					if (!onlyOnce.get()) {
						callback.onResult(permission.checkCurrentStatus(ctx));
					}
					onlyOnce.set(true);
				});
				return;
			}
			// No permission allows a rationale, so the outcome is reported as permanently denied
			// and the in-app permission screen is opened.
			callback.onResult(Permission.Status.DeniedPermanently);

			final LaunchableIntent intent = Router.INSTANCE.createIntent(ctx,
					NavigationRequest.ofSingleDestination(new cz.dorvezo.android.routes.forms.Permission()));

			// A failed launch is only logged; the callback has already been told
			// DeniedPermanently.
			try {
				intent.launch(ctx);
			} catch (Exception e) {
				LOG.error("Failed to start permission screen activity", e);
			}
		};
		builder.setPositiveButton(R.string.grant, permissionListener);
		builder.setNegativeButton(R.string.dismiss, (di, i) -> di.dismiss());
		final AlertDialog dialog = builder.create();
		ViewUtil.setDialogShowListener(dialog);
		dialog.show();
	}

	@JNI
	public boolean isInTogetherConference() {
		return false;
	}

	@JNI
	public boolean isDialActionPresented() {
		return false;
	}
}
