/*
 * Decides which call controls the UI shows, as a CallFunctions flag set. The result depends on the
 * call state, whether a group is being shown, the account's feature level, the transfer state held
 * by the redirection manager, and the preferences. getFunctions picks either the single-call path
 * or the group path. acquireDependencies must run before getFunctions, because both paths read the
 * feature service it stores.
 */
package cz.dorvezo.softphone.call;

import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.sm.ServiceResolver;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.InstanceExt;
import cz.dorvezo.libsoftphone.call.CallRedirectionManager;
import cz.dorvezo.libsoftphone.call.RedirectCapabilities;
import cz.dorvezo.libsoftphone.call.RedirectState;
import cz.dorvezo.libsoftphone.call.RedirectType;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.preferences.GuiSoftphonePreferences;
import cz.dorvezo.softphone.call.util.CallUtil;
import cz.dorvezo.startup.ApplicationServices;
import cz.dorvezo.startup.Embryo;

/**
 * Implementation of {@link CallFunctionsFactory} based on the state of the call / call group.
 */
public class CallFunctionsFactoryImpl extends ApplicationServices.ServiceImpl implements CallFunctionsFactory {
	private static final Log LOG = new Log(CallFunctions.class);

	/**
	 * Stays null until acquireDependencies runs. After that, every getFunctions call uses it.
	 */
	private CallControlFeaturesService mCallControlFeaturesService;

	public CallFunctionsFactoryImpl() {
		super();
	}

	@Override
	public void acquireDependencies(ServiceResolver<ApplicationServices.Service> resolver) {
		super.acquireDependencies(resolver);
		mCallControlFeaturesService = resolver.getService(CallControlFeaturesService.class);
	}

	@Override
	public CallFunctions getFunctions(CallEvent event, Call.State state, boolean group) {
		if (group) {
			return getGroupStateFunctions(event);
		}

		return getCallStateFunctions(event, state);
	}

    private CallFunctions getCallStateFunctions(CallEvent call, Call.State state) {
        CallFunctions result = new CallFunctions();
		CallFeatureLevel callFeatureLevel = mCallControlFeaturesService.getCallFeatureLevel(call.getAccountId());

		boolean videoAllowed = CallUtil.shouldShowVideoControls(call);
		boolean incomingVideoCall = Instance.Calls.isVideoAvailable(call).incoming;
        boolean held = InstanceExt.Calls.isLocallyOrRemotelyHeld(call);
		// Blind and attended transfer need the Full feature level. Conferencing is checked
		// separately through isConferenceAllowed.
		boolean allowAdvancedFunctions = callFeatureLevel == CallFeatureLevel.Full;
		GuiSoftphonePreferences prefs = GuiSoftphonePreferences.instance();
		// Volume is enabled for every handled state. Unhandled states return null before this flag
		// matters.
		result.volume = true;
		switch (state) {
			case IncomingAnswered:
				result.main = result.hangup = true;
				result.speaker = !held;
                break;
			case Established:
				result.main = result.mute = result.hangup = result.hold = true;
				CallRedirectionManager redirectionManager = Embryo.getService(CallRedirectionManager.class);
				RedirectCapabilities redirectCapabilities = redirectionManager.getRedirectCapabilities(call);
				result.transfer = allowAdvancedFunctions && redirectCapabilities.canBlindTransfer();
				result.attTransfer = allowAdvancedFunctions && redirectCapabilities.canAttendedTransfer();
				RedirectState redirectState = redirectionManager.getState();
				// an attended transfer with an assigned target can be completed by its source or target call
				boolean attendedTransferStarted = redirectionManager.getCurrentRedirectFlow() == RedirectType.AttendedTransfer
						&& redirectState == RedirectState.TargetAssigned;
				// Example: the flow is AttendedTransfer, the state is TargetAssigned and this call
				// is the transfer target, so the result is true. If any of these three conditions
				// fails, the result is false.
				result.performAttTransfer = attendedTransferStarted
						&& (redirectionManager.isAttendedTransferSource(call) || redirectionManager.isAttendedTransferTarget(call));
				result.speaker = !held;
				if (callFeatureLevel.isConferenceAllowed()) {
					// ADD when the call has no alternative conferences to join; JOIN when it has
					// at least one.
					result.conferenceMode = CallUtil.getAlternativeConferences(call).isEmpty() ?
							CallFunctions.ConferenceMode.ADD : CallFunctions.ConferenceMode.JOIN;
				} else {
					result.conferenceMode = CallFunctions.ConferenceMode.NONE;
				}
				result.video = videoAllowed;
				result.record = !prefs.recordingDisabled.get();
				result.keypad = held ? CallFunctions.ControlState.DISABLED : CallFunctions.ControlState.ENABLED;
				result.fullScreenVideo = incomingVideoCall;
				result.crm = CallUtil.isCrmInfoAvailable(call);
                break;
			case IncomingTrying:
			case IncomingRinging:
				// Trying and ringing calls set ignore and then fall through into the
				// IncomingIgnored flags. All three states share answer, reject, forward, mute and
				// speaker, but only the first two can be ignored.
				result.ignore = true;
			case IncomingIgnored:
				result.main = result.mute = true;
				result.speaker = !held;
				result.video = videoAllowed;
				// Answering with video needs the video controls to be shown and the incoming call
				// to offer video.
				result.answer_video = videoAllowed && Instance.Calls.offersIncomingVideo(call);
				result.answer = result.reject = true;
				result.forward = prefs.adhocForwarding.get();
                break;
			case IncomingForwarded:
			case Terminated:
				result.main = result.close = true;
				break;
			case Busy:
			case Error:
			case Unauthorized:
				// These failure states can also be retried, while IncomingForwarded and Terminated
				// can only be closed.
				result.retry = result.main = result.close = true;
				break;
			case Ringing:
			case Trying:
				result.main = result.mute = result.hangup = true;
				result.speaker = !held;
				result.video = videoAllowed;
				result.record = !prefs.recordingDisabled.get();
				result.keypad = held ? CallFunctions.ControlState.DISABLED : CallFunctions.ControlState.ENABLED;
				break;
			default:
				// Returning null here means callers must handle the case where no control set
				// exists.
				LOG.debug("No CallFunctions available for the call state: %s", state);
                return null;
		}

		// Example: two groups have non-terminal calls, but this call is Terminated. hangup is
		// false, so no switch button is shown.
		result.switchButton = CallUtil.getGroupsWithNonTerminalCallsCount() > 1 && result.hangup;
		return result;
    }

	private CallFunctions getGroupStateFunctions(CallEvent call) {
		CallFunctions result = new CallFunctions();
		CallFeatureLevel callFeatureLevel = mCallControlFeaturesService.getCallFeatureLevel(call.getAccountId());
		GuiSoftphonePreferences prefs = GuiSoftphonePreferences.instance();
		boolean isHeld;
		// For a conference, held means the conference is not active. For a plain call, it means
		// the call is held locally or remotely.
		if (CallUtil.isConference(call)) {
			isHeld = !CallUtil.isActiveConference(Instance.Calls.Conferences.get(call));
		} else {
			isHeld = InstanceExt.Calls.isLocallyOrRemotelyHeld(call);
		}
		boolean allowAdvancedFunctions = callFeatureLevel == CallFeatureLevel.Full;
		CallRedirectionManager redirectionManager = Embryo.getService(CallRedirectionManager.class);
		RedirectCapabilities redirectCapabilities = redirectionManager.getRedirectCapabilities(call);

		result.main = result.mute = result.hangup = true;
		result.speaker = !isHeld;
		// Group controls never offer video, blind transfer or close. Attended transfer still needs
		// the Full level and the matching capability.
		result.video = false;
		result.keypad = isHeld ? CallFunctions.ControlState.DISABLED : CallFunctions.ControlState.ENABLED;
		result.volume = true;
		result.hold = true;
		result.record = !prefs.recordingDisabled.get();
		result.conferenceMode = callFeatureLevel.isConferenceAllowed() ?
				CallFunctions.ConferenceMode.CONFERENCE :
				CallFunctions.ConferenceMode.NONE;
		result.transfer = false;
		result.attTransfer =  allowAdvancedFunctions && redirectCapabilities.canAttendedTransfer();
		result.close = false;
		result.hangup = true;
		// Unlike the single-call path, the switch button here does not depend on hangup, which is
		// always true here.
		result.switchButton = CallUtil.getGroupsWithNonTerminalCallsCount() > 1;
		// On this path CRM also requires the Full feature level, which single-call Established
		// does not.
		result.crm = CallUtil.isCrmInfoAvailable(call) && allowAdvancedFunctions;

		return result;
	}
}
