/*
 * Connects Firebase push tokens and messages to the softphone SDK. A new token is stored and
 * reported through Instance.Notifications.Push only once the startup lifecycle is Ready; the
 * report is retried after startup becomes ready and when runtime services start. An incoming push
 * waits for SDKReady and is dropped unless the app is provisioned. Otherwise it is queued and
 * handled at Ready, and the service requests each lifecycle upgrade itself. Any network change
 * other than to None requests a new token.
 */
package cz.dorvezo.softphone.push;

import android.content.ComponentName;
import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.messaging.RemoteMessage;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.ali.sm.ServiceResolver;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.network.Network;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.libsoftphone.tracking.TrackingService;
import cz.dorvezo.provisioning.ProvisioningService;
import cz.dorvezo.provisioning.SDKListenersService;
import cz.dorvezo.push.PushService;
import cz.dorvezo.softphone.app.PushAlert;
import cz.dorvezo.softphone.notification.SoftphoneNotificationService;
import cz.dorvezo.startup.ApplicationServices;
import cz.dorvezo.startup.DefaultStartupLifecycleObserver;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.startup.StartupHandler;
import cz.dorvezo.startup.StartupLifecycle;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;

public class GuiSoftphonePushServiceImpl extends ApplicationServices.ServiceImpl implements PushService {

	private static final Log LOG = PushLogProvider.createLog(GuiSoftphonePushServiceImpl.class);

	private PushHandlerOwner mPushHandlerOwner;
	private GoogleServicesJsonChangeDetector mGoogleServicesJsonChangeDetector;
	private PushTokenChangeNotifier mPushTokenChangeNotifier;
	/**
	 * Holds the latest token from handleNewPushToken; null means there is nothing to report yet.
	 */
	private String mPushToken = null;
	/**
	 * Pushes waiting for the Ready state; handlePushes drains and clears it.
	 */
	private final List<RemoteMessage> mPushes = new LinkedList<>();

	@Override
	public void acquireDependencies(ServiceResolver<ApplicationServices.Service> resolver) {
		super.acquireDependencies(resolver);
		this.mPushHandlerOwner = resolver.getService(PushHandlerOwner.class);
		this.mGoogleServicesJsonChangeDetector = resolver.getService(GoogleServicesJsonChangeDetector.class);
		this.mPushTokenChangeNotifier = resolver.getService(PushTokenChangeNotifier.class);

		// Covers a token that arrived before startup reached the ready stage.
		disposeWhenStopped(Embryo.getStartupHandler().getLifecycle().observe(new DefaultStartupLifecycleObserver() {
			@Override
			public void onAfterReady(Context context) {
				maybeTriggerPushTokenUpdate();
			}
		}));

		ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
			@Override
			public void onResume(LifecycleOwner owner) {
				// Removing itself first makes this run only on the first process resume, which
				// persists the current Google services file and hides any token-changed
				// notification.
				owner.getLifecycle().removeObserver(this);
				mGoogleServicesJsonChangeDetector.persistCurrentGoogleServicesJson();
				mPushTokenChangeNotifier.hideNotificationForPushTokenChanged();
			}
		});
	}

	@Override
	protected void onRuntimeServicesStarted(ServiceResolver<ApplicationServices.Service> services) {
		disposeWhenStopped(services.getService(SDKListenersService.class).register(new Listeners.OnNetworkChangeDetected() {
			public void onNetworkChangeDetected(Network network) {
				// Losing connectivity (None) is skipped; any other network change requests a fresh
				// token.
				if (network != Network.None)
					refreshPushToken();
			}
		}));
		maybeTriggerPushTokenUpdate();
	}

	@Override
	public void refreshPushToken() {
		mPushHandlerOwner.getPushHandler().requestToken();
	}

	@Override
	public void handleNewPushToken(final String pushToken) {
		LOG.debug("Received new push token: %s", pushToken);
		// Storing the token and reporting it run together inside rendezvous, as push handling
		// does.
		AndroidUtil.rendezvous(() -> {
			mPushToken = pushToken;
			maybeTriggerPushTokenUpdate();
		});
	}

	@Override
	public void handlePush(final RemoteMessage message) {
		AndroidUtil.rendezvous(() -> {
			final StartupHandler startupHandler = Embryo.getStartupHandler();
			final StartupLifecycle lifecycle = startupHandler.getLifecycle();
			// Provisioning is checked only once the lifecycle reaches SDKReady, which the upgrade
			// request further down asks for.
			lifecycle.whenSDKReady(context -> {
				if (Embryo.getService(ProvisioningService.class).isProvisioned()) {
					LOG.info("Push notification %H queued for handling !!!", message.getData());
					mPushes.add(message);
					// Each queued push registers its own Ready callback, but handlePushes drains
					// the whole list, so a later callback may find nothing left.
					lifecycle.whenReady(readyContext -> {
						handlePushes();
						return Unit.INSTANCE;
					});
					try {
						// An upgrade failure is only logged, and the push stays queued until the
						// lifecycle reaches Ready some other way.
						startupHandler.tryLifecycleUpgrade(StartupLifecycle.State.Ready, new ComponentName(this, getClass()));
					} catch (final Throwable th) {
						LOG.error("Failed to upgrade lifecycle to Ready: %s", th);
					}
				} else {
					LOG.warning("Ignoring push notification, application is not provisioned!");
				}
				return Unit.INSTANCE;
			});
			try {
				startupHandler.tryLifecycleUpgrade(StartupLifecycle.State.SDKReady, new ComponentName(this, getClass()));
			} catch (final Throwable th) {
				LOG.error("Failed to upgrade lifecycle to SDKReady", th);
			}
		});
	}

	@Override
	public void maybeShowNotificationForGoogleServicesTokenChanged() {
		boolean changed = mGoogleServicesJsonChangeDetector.hasGoogleServicesJsonChanged();
		if (changed) {
			mGoogleServicesJsonChangeDetector.persistCurrentGoogleServicesJson();
			mPushTokenChangeNotifier.showNotificationForPushTokenChanged();
		}
	}

	private void maybeTriggerPushTokenUpdate() {
		// Reporting needs both a stored token and a Ready lifecycle; if either is missing, the
		// token stays stored for a later call.
		if (mPushToken == null) {
			LOG.info("No push token to update");
			return;
		}
		if (!Embryo.getStartupHandler().getLifecycle().getCurrentState().isReady()) {
			LOG.info("Not ready to update push token yet");
			return;
		}
		LOG.info("Reporting new registration ID: %s", mPushToken);
		Instance.Notifications.Push.setRegistrationId(mPushToken);
	}

	private void handlePushes() {
		for (final RemoteMessage message : mPushes) {
			// Errors are caught per message, so one bad push does not stop the rest; failed pushes
			// are still cleared afterwards.
			try {
				final Map<String, String> pushData = message.getData();
				LOG.info("Handling push notification %H", pushData);
				String alert = pushData.get("alert");
				// A message with an alert field goes to the notification path; any other message
				// goes to the SDK as XML.
				if (alert != null) {
					processPushAlert(alert, message);
				} else {
					final Xml pushDataXml = Xml.toXml("pushData", message.getData());
					// High Firebase priority is passed on as the SDK's prioritized flag.
					final boolean prioritized = message.getPriority() == RemoteMessage.PRIORITY_HIGH;
					Instance.Notifications.Push.handle(pushDataXml, prioritized);
				}
			} catch (final Throwable th) {
				LOG.warning("Push handling failed: %s", th);
			}
		}
		mPushes.clear();
	}

	private void processPushAlert(String alert, RemoteMessage message) {
		try {
			PushAlert pushAlert = PushAlert.parse(this, alert, message);
			Embryo.getService(SoftphoneNotificationService.class).tryShowNotificationForPushAlert(pushAlert);
		} catch (Exception ex) {
			// Locale.ROOT keeps the text locale-independent. The message is logged and also sent
			// to tracking as a new Throwable, without the original stack trace.
			String errorMessage = String.format(Locale.ROOT, "Exception during parsing push alert : \"%s\" due to %s", alert, ex.getMessage());
			LOG.error(errorMessage);
			Embryo.getService(TrackingService.class).submitException(new Throwable(errorMessage));
		}
	}

}
