package cz.dorvezo.softphone.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.res.Resourceflector;
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.Preferences;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.data.RegistrationState;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.history.StreamQuery;
import cz.dorvezo.preferences.GuiPreferences;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Softphone helpers shared by the classic screens: placing calls with dial actions, event
 * streams, registration state presentation and small text helpers.
 */
public final class Utils {

	private static final Log LOG = new Log(Utils.class);

	/**
	 * Event attribute naming the screen a call was placed from.
	 */
	private static final String ATTRIBUTE_GUI = "gui";

	private Utils() {
	}

	// region Calls

	public static void performCallAction(@Nullable String uri, @NonNull DialActionSet dialActionSet,
	                                     @NonNull String origin, @Nullable Map<String, String> attributes) {
		performCallAction(getStreamParty(uri, null), dialActionSet, origin, attributes);
	}

	public static void performCallAction(@Nullable StreamParty streamParty, @NonNull DialActionSet dialActionSet,
	                                     @NonNull String origin, @Nullable Map<String, String> attributes) {
		performCallAction(streamParty, dialActionSet, origin, attributes, null);
	}

	/**
	 * Places the call (or runs the other dial action) to the party through the account, the
	 * default account when none is given. {@code origin} is recorded on the event as the screen
	 * the call came from; {@code attributes} are added to the event too.
	 */
	public static void performCallAction(@Nullable StreamParty streamParty, @NonNull DialActionSet dialActionSet,
	                                     @NonNull String origin, @Nullable Map<String, String> attributes,
	                                     @Nullable String accountId) {
		if (streamParty == null || TextUtils.isEmpty(streamParty.getCurrentTransportUri())) {
			LOG.debug("Can't call empty number");
			return;
		}
		final String account = !TextUtils.isEmpty(accountId) ? accountId : Instance.Registration.getDefaultAccountId();
		if (TextUtils.isEmpty(account)) {
			displayNoAccountToast();
			return;
		}
		final AccountXml accountXml = Instance.Registration.getAccount(account);
		if (accountXml == null) {
			displayNoAccountToast();
			return;
		}

		final CallEvent callEvent = new CallEvent();
		// 2 is an outgoing event, as for calls redirected from the system dialer.
		callEvent.setDirection(2);
		callEvent.setAttribute(ATTRIBUTE_GUI, origin);
		if (attributes != null) {
			for (Map.Entry<String, String> attribute : attributes.entrySet())
				callEvent.setAttribute(attribute.getKey(), attribute.getValue());
		}
		streamParty.match(account);
		EventStream stream = getEventStream(streamParty);
		if (stream != null)
			callEvent.setStream(stream);
		callEvent.addRemoteUser(streamParty.toRemoteUser());

		// Only "gsm" accounts use the "gsm" dial-action scope.
		String callScope = "gsm".equals(accountXml.getTypeId()) ? DialActionSet.SCOPE_GSM : DialActionSet.SCOPE_DEFAULT;
		GuiPreferences.instance().getCallHandler().call(callEvent, account, dialActionSet.dialActionForScope(callScope));
	}

	public static void displayNoAccountToast() {
		ToastUtil.longToast(cz.dorvezo.gui.R.string.no_accounts);
	}

	/**
	 * The stream events with the party go to: the shared legacy call-history stream or the
	 * party's own stream, as the preference says. Null when the engine has none.
	 */
	@Nullable
	public static EventStream getEventStream(@NonNull StreamParty streamParty) {
		if (Boolean.TRUE.equals(GuiPreferences.instance().useLegacyStream.get()))
			return EventStream.load(StreamQuery.legacyCallHistoryStreamKey());
		return EventStream.getSingle(streamParty, true);
	}

	/**
	 * A party for the address, matched against the account's contacts (the default account when
	 * null). Null for an empty address.
	 */
	@Nullable
	public static StreamParty getStreamParty(@Nullable String uri, @Nullable String accountId) {
		if (TextUtils.isEmpty(uri))
			return null;
		StreamParty party = new StreamParty(uri.trim());
		party.match(accountId != null ? accountId : Instance.Registration.getDefaultAccountId());
		return party;
	}

	/**
	 * Fills {@code eventStreams} with the streams of the given keys, followed by a stream for
	 * each number that has none among them.
	 */
	public static void setupEventStreams(@NonNull List<EventStream> eventStreams, @Nullable List<String> numbers,
	                                     @Nullable List<String> streamKeys, @Nullable String accountId) {
		eventStreams.clear();
		if (streamKeys != null) {
			for (String key : streamKeys) {
				if (TextUtils.isEmpty(key))
					continue;
				EventStream stream = EventStream.load(key);
				if (stream != null)
					eventStreams.add(stream);
			}
		}
		if (numbers != null) {
			for (String number : numbers) {
				StreamParty party = getStreamParty(number, accountId);
				if (party == null)
					continue;
				EventStream stream = EventStream.getSingle(party, true);
				if (stream != null && !containsKey(eventStreams, stream.key))
					eventStreams.add(stream);
			}
		}
	}

	private static boolean containsKey(@NonNull List<EventStream> streams, @Nullable String key) {
		for (EventStream stream : streams) {
			if (TextUtils.equals(stream.key, key))
				return true;
		}
		return false;
	}

	/**
	 * Dial actions listed, comma separated, in the preference. Unknown and empty entries are
	 * skipped.
	 */
	@NonNull
	public static ArrayList<DialAction> loadDialActions(@NonNull Preferences.ROKey<String> preference) {
		ArrayList<DialAction> actions = new ArrayList<>();
		String value = preference.get();
		if (TextUtils.isEmpty(value))
			return actions;
		for (String id : value.split(",")) {
			DialAction action = DialAction.from(id.trim());
			if (!DialAction.isEmpty(action) && !actions.contains(action))
				actions.add(action);
		}
		return actions;
	}

	/**
	 * One button per dial action in the container, each running its action on the address. The
	 * button views are inflated from {@code layoutRes} (an ImageView) and reused on rebinding.
	 */
	public static void addActionViews(@NonNull LinearLayout container, @NonNull String uri, boolean isSmart,
	                                  @NonNull List<DialAction> actions, @NonNull LayoutInflater inflater,
	                                  @LayoutRes int layoutRes, int color, @NonNull String origin) {
		container.setVisibility(actions.isEmpty() ? View.GONE : View.VISIBLE);
		while (container.getChildCount() < actions.size())
			inflater.inflate(layoutRes, container);
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (i >= actions.size()) {
				child.setVisibility(View.GONE);
				continue;
			}
			DialAction action = actions.get(i);
			child.setVisibility(View.VISIBLE);
			if (child instanceof ImageView) {
				Drawable icon = AndroidUtil.getDrawable(getDialActionIcon(action));
				if (icon != null) {
					icon = icon.mutate();
					DrawableUtil.setDrawableColor(icon, color);
				}
				((ImageView) child).setImageDrawable(icon);
			}
			child.setContentDescription(action.getId());
			child.setOnClickListener(v -> performCallAction(uri, DialActionSet.dialActionSetForDialAction(action),
					isSmart ? origin + "_smart" : origin, null));
		}
	}

	private static int getDialActionIcon(@NonNull DialAction action) {
		switch (action) {
			case VIDEO_CALL:
				return R.drawable.ic_videocam_black_24dp;
			case TEXT:
			case FORCE_OFFNET_TEXT:
				return R.drawable.ic_notification_message;
			case GSM_CALL:
				return R.drawable.keypad_gsm;
			default:
				return R.drawable.ic_call_black_24dp;
		}
	}

	/**
	 * The flag of the country (by its three-letter olympic code), or null without one.
	 */
	@Nullable
	public static Drawable getSmartContactDrawable(@Nullable String countryOlympicCode) {
		if (TextUtils.isEmpty(countryOlympicCode))
			return null;
		return Resourceflector.getDrawable(AndroidUtil.getContext(),
				String.format(Locale.ROOT, "flag_%s", countryOlympicCode.toLowerCase(Locale.ROOT)));
	}

	// endregion

	// region Registration state

	@NonNull
	public static String getRegistrationStateLabel(@Nullable AccountXml account, @NonNull RegistrationState state) {
		return state.getLabel();
	}

	public static int getRegistrationStateIcon(@NonNull RegistrationState state) {
		return R.drawable.account_status_none;
	}

	/**
	 * Colours of the state indicator; states in progress give two colours to pulse between.
	 */
	@NonNull
	public static List<Theme.Colors> getRegistrationStateColorArray(@NonNull RegistrationState state) {
		switch (state) {
			case Registered:
				return Collections.singletonList(Theme.Colors.StatusRegistered);
			case Discovering:
			case Registering:
			case PushHandshake:
				return Arrays.asList(Theme.Colors.StatusIdle, Theme.Colors.StatusRegistered);
			case Unauthorized:
			case Error:
				return Collections.singletonList(Theme.Colors.StatusError);
			case None:
			case NotRegistered:
			default:
				return Collections.singletonList(Theme.Colors.StatusIdle);
		}
	}

	// endregion

	// region Views and text

	public static void setupTooltipForCloseIcon(@NonNull Toolbar toolbar) {
		CharSequence description = toolbar.getNavigationContentDescription();
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			View child = toolbar.getChildAt(i);
			if (child instanceof ImageView && description != null
					&& TextUtils.equals(description, child.getContentDescription())) {
				TooltipCompat.setTooltipText(child, description);
			}
		}
	}

	public static int getStatusBarHeight(@NonNull Resources resources) {
		int id = resources.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? resources.getDimensionPixelSize(id) : 0;
	}

	public static boolean isTalkBackEnabled() {
		AccessibilityManager manager = (AccessibilityManager) AndroidUtil.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
		return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
	}

	public static boolean canSendSms() {
		Context context = AndroidUtil.getContext();
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING))
			return false;
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * Removes the separators people type in numbers (spaces, dashes, dots, brackets). Addresses
	 * with a user part and host are returned unchanged. A null number gives {@code fallback}.
	 */
	@Nullable
	public static String stripNumber(@Nullable String number, @Nullable String fallback) {
		if (number == null)
			return fallback;
		if (number.contains("@"))
			return number.trim();
		StringBuilder sb = new StringBuilder(number.length());
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			if (Character.isWhitespace(c) || c == '-' || c == '.' || c == '(' || c == ')' || c == '/')
				continue;
			sb.append(c);
		}
		return sb.toString();
	}

	@Nullable
	public static String toUpperCase(@Nullable String text) {
		return text == null ? null : text.toUpperCase(Locale.getDefault());
	}

	/**
	 * Shortens the text to its first {@code head} and last {@code tail} characters joined by an
	 * ellipsis, when it is longer than both together.
	 */
	@Nullable
	public static String ellipsize(@Nullable String text, int head, int tail) {
		if (text == null || text.length() <= head + tail + 1)
			return text;
		return text.substring(0, head) + "\u2026" + text.substring(text.length() - tail);
	}

	/**
	 * The text with every case-insensitive occurrence of the search string in bold.
	 */
	@NonNull
	public static CharSequence highlightSearchString(@Nullable String search, @Nullable String text) {
		if (text == null)
			return "";
		if (TextUtils.isEmpty(search))
			return text;
		SpannableString spannable = new SpannableString(text);
		String lowerText = text.toLowerCase(Locale.getDefault());
		String lowerSearch = search.toLowerCase(Locale.getDefault());
		int index = lowerText.indexOf(lowerSearch);
		while (index >= 0) {
			spannable.setSpan(new StyleSpan(Typeface.BOLD), index, index + lowerSearch.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			index = lowerText.indexOf(lowerSearch, index + lowerSearch.length());
		}
		return spannable;
	}

	// endregion
}
