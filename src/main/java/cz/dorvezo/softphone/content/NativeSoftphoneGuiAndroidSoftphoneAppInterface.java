/*
 * Implements the GUI callbacks that the softphone core calls. These open a message screen for a
 * call's remote party, pass new calls to the call handler, and report the results of message
 * sending, web callback and call-through with toasts, dialogs or a created contact. They also
 * drive the location-fetching and dial-action-sheet dialogs and wipe the WebView cache and
 * cookies. Each of the three dialog holders is built on first use and then reused, so a show and a
 * later dismiss act on the same dialog object.
 */
package cz.dorvezo.softphone.content;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ProcessLifecycleOwner;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.AppGlobals;
import cz.dorvezo.ali.Log;
import cz.dorvezo.android.data.screen.routing.Router;
import cz.dorvezo.android.routes.MessageDetails;
import cz.dorvezo.android.routing.NavigationRequest;
import cz.dorvezo.commons.LifecycleExtKt;
import cz.dorvezo.commons.ref.Lazy;
import cz.dorvezo.commons.util.StringUtil;
import cz.dorvezo.content.NativeGuiAndroidSoftphoneAppInterface;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.data.CallActionSheetConfig;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.telecom.TelecomUtil;
import cz.dorvezo.lifecycle.ProcessPermissionRequestLauncherOwner;
import cz.dorvezo.preferences.GuiSoftphonePreferences;
import cz.dorvezo.softphone.call.GuiCallHandler;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.theme.ThemeUtil;
import cz.dorvezo.util.Permissions;
import cz.dorvezo.util.ToastUtil;
import cz.dorvezo.util.Util;

import java.util.Objects;

import kotlin.Unit;

public class NativeSoftphoneGuiAndroidSoftphoneAppInterface extends NativeGuiAndroidSoftphoneAppInterface {
    private static final Log LOG = new Log(NativeSoftphoneGuiAndroidSoftphoneAppInterface.class);

    /**
     * Each Lazy runs its factory on the first get() and returns that same interface afterwards.
     */
    private final Lazy<LocationAlertDialog.LocationAlertDialogInterface> locationAlert = Lazy.of(LocationAlertDialog.INSTANCE::create);
    private final Lazy<WebCallbackDialog.WebCallbackDialogInterface> webCallbackDialog = Lazy.of(WebCallbackDialog.INSTANCE::create);
    private final Lazy<CallActionSheetConfigDialog.CallActionSheetConfigDialogInterface> callActionSheetConfigDialog = Lazy.of(CallActionSheetConfigDialog.INSTANCE::create);

    @Override
    public void composeMessageTo(CallEvent call) {
        Context context = AndroidUtil.getContext();
        // Both checks throw NullPointerException before any navigation if the call has no remote
        // user or that user has no transport URI.
        String contact = Objects.requireNonNull(
                Objects.requireNonNull(call.getRemoteUser()).getTransportUri()
        );

        MessageDetails details = MessageDetails.Companion.displayConversationUri(contact);
        // The details are rebuilt so that the conversation opens with the keyboard already raised.
        details = MessageDetails.Companion.showKeyboard(details);
        Router.INSTANCE.createIntent(context, NavigationRequest.ofSingleDestination(details)).launch(context);
    }

    @Override
    public boolean composeMessage(MessageEvent message) {
        // Returns false for every message without acting on it.
        return false;
    }

    @Override
    public void showCallWithId(CallEvent call) {
        // The call handler learns of the call before the superclass handles it.
        Embryo.getService(GuiCallHandler.class).onNewCall(call);
        super.showCallWithId(call);
    }

    @Override
    public void messageSendingComplete(String dialogId, boolean isSuccess) {
        if (!isSuccess) {
            CharSequence title = ContextCompat.getString(AndroidUtil.getContext(), R.string.msg_failed);
            // A non-empty dialogId replaces the generic failure text; if it is recognised as HTML
            // it is shown as styled text, otherwise as is.
            if (!TextUtils.isEmpty(dialogId))
                title = StringUtil.isHtmlString(dialogId) ? StringUtil.fromHtmlStringCompat(dialogId) : dialogId;

            ToastUtil.longToast(title);
        }
    }

    @Override
    public void alertWebCallbackComplete(String accountId, boolean isSuccess, String message) {
        if (!isSuccess) {
            // A null or empty message is passed to the format string as "".
            ToastUtil.longToast(AndroidUtil.getResources().getString(
                    R.string.web_callback_failed, TextUtils.isEmpty(message) ? "" : message));
        } else {
            // The callback dialog is shown only when auto-answer is enabled and ANSWER_PHONE_CALLS
            // is granted; in every other case a plain completion toast is shown.
            if (GuiSoftphonePreferences.instance().webCallbackAutoAnswer.get() &&
                    AndroidUtil.checkPermission(Manifest.permission.ANSWER_PHONE_CALLS))
                webCallbackDialog.get().show(AndroidUtil.getContext());
            else
                ToastUtil.longToast(AndroidUtil.getResources().getString(cz.dorvezo.gui.R.string.alert_web_callback_complete));
        }
    }

    @Override
    public void showLocationFetchingAlert() {
        locationAlert.get().showFetchingLocation(AndroidUtil.getContext());
    }

    @Override
    public void updateLocationFetchingAlertForNoLocationFound(boolean b) {
        // The boolean argument is not read; the not-found state is shown whatever its value.
        locationAlert.get().showLocationNotFound(AndroidUtil.getContext());
    }

    @Override
    public void dismissLocationFetchingAlert() {
        locationAlert.get().dismiss();
    }

    @Override
    public void presentDialActionSheet(CallActionSheetConfig config) {
        callActionSheetConfigDialog.get().show(AndroidUtil.getContext(), config);
    }

    @Override
    public boolean isDialActionPresented() {
        // Calling this creates the dialog holder if no sheet has been shown yet.
        return callActionSheetConfigDialog.get().isShowing();
    }

    @Override
    public void alertCallThroughComplete(String accountId, boolean isSuccess, String message, String callId) {
        if (!isSuccess) {
            // The failure dialog is built only once the process lifecycle reaches resumed. The
            // lambda returns Unit because the callback is a Kotlin function type.
            LifecycleExtKt.awaitResumed(ProcessLifecycleOwner.get(), () -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(AndroidUtil.getContext());
                builder.setTitle(cz.dorvezo.gui.R.string.alert_call_through_failed_title);
                // The server's message is shown only when it is non-empty and the
                // showCallthroughError preference is on; otherwise the generic failure text is
                // used.
                if (!TextUtils.isEmpty(message) && GuiSoftphonePreferences.instance().showCallthroughError.get())
                    builder.setMessage(message);
                else
                    builder.setMessage(cz.dorvezo.gui.R.string.alert_call_through_failed_message);
                builder.setPositiveButton(android.R.string.ok, (d, w) -> d.dismiss());
                builder.show();
                return Unit.INSTANCE;
            });
        } else {
            // A device without GSM calling stops here with a warning, but an emulator passes this
            // check anyway.
            if (!TelecomUtil.deviceHasGSMCallsCapability(AndroidUtil.getContext())&& !Util.isEmulator()) {
                LOG.warning("Device can't call over GSM, call-through failed");
                return;
            }

            // Contact permission is requested first, and the callback does nothing more unless
            // every requested permission was granted.
            Permissions.CONTACT.request(ProcessPermissionRequestLauncherOwner.of(Embryo.getApplicationCtx()).getPermissionRequestLauncher(), result -> {
                if (!result.allGranted()) return;
                AccountXml account = Instance.Registration.getAccount(accountId);
                if (account == null) {
                    LOG.error("Invalid account %s", accountId);
                    return;
                }
                Application application = AppGlobals.getInitialApplication();
                // The contact title comes from the account's "cth_contact_title" value, then from
                // the theme string; if both are missing, nothing is created.
                String contactName = account.getString("cth_contact_title");

                if (TextUtils.isEmpty(contactName)) {
                    contactName = ThemeUtil.findThemeStringByName(application, "@call_through_contact");
                }

                if (contactName == null) {
                    LOG.error("No title for call-through");
                    return;
                }

                // A contact is made only when the account value is exactly "1"; the callId and
                // message are passed to it unchanged.
                if ("1".equals(account.getString("createCallthroughContact"))) {
                    Util.createCallThroughContact(contactName, callId, message);
                }
            });
        }
    }

    /**
     * Clear webview cache
     */
    @Override
    public void clearWebCache() {
        CookieManager cm = CookieManager.getInstance();
        // A throwaway WebView exists only to call clearCache(true), which clears the app-wide
        // WebView cache including disk files, and is then destroyed.
        final WebView webView = new WebView(AndroidUtil.getContext());
        webView.clearCache(true);
        webView.destroy();

        // With a null callback, cookie removal gives no completion notice; flush then writes the
        // cookie store to persistent storage.
        cm.removeAllCookies(null);
        cm.flush();

        ToastUtil.longToast(R.string.cleared_webview_cache);
    }
}
