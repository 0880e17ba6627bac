/*
 * Static helpers for call history: calling back a history entry, optionally through the account
 * that handled the original call, counting protected recordings, flattening groups, and exporting
 * history to a CSV file. performCallAction is the callback entry point. It skips empty numbers,
 * then either calls through the same account, places an ordinary call, or, when that account is
 * missing or disabled, shows a dialog offering the default account instead. The counting helpers
 * either query the event store with withRecordingProtected set or check the given events locally.
 */
package cz.dorvezo.softphone.history;

import android.app.AlertDialog;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Result;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.history.CallEventQuery;
import cz.dorvezo.libsoftphone.event.history.StreamQuery;
import cz.dorvezo.libsoftphone.filestorage.FileStorage;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.preferences.GuiSoftphonePreferences;
import cz.dorvezo.softphone.util.MediaUtils;
import cz.dorvezo.softphone.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HistoryUtil
{
	private static final Log LOG = new Log(HistoryUtil.class);

	/**
	 * Calls directly only when the account exists and is enabled; a missing or disabled account
	 * leads to the dialog.
	 */
	public static void callUsingSameAccount(String accountId, StreamParty streamParty, DialActionSet dialActionSet)
	{
		AccountXml accountXml = Instance.Registration.getAccount(accountId);
		if (accountXml != null && Instance.Registration.isAccountEnabled(accountId)) {
			Utils.performCallAction(streamParty, dialActionSet, "history", null, accountId);
		} else {
			displayAccountDisabledDialog(accountXml, streamParty, dialActionSet);
		}
	}

	/**
	 * Without a default account only a toast is shown. The message uses the unavailable wording
	 * when accountXml is null and the disabled wording, naming both accounts, otherwise.
	 */
	public static void displayAccountDisabledDialog(AccountXml accountXml, StreamParty streamParty, DialActionSet dialActionSet)
	{
		AccountXml defaultAccount = Instance.Registration.getDefaultAccount();
		if (defaultAccount == null) {
			Utils.displayNoAccountToast();
			return;
		}
		final String defaultTitle = defaultAccount.getString("title");
		AlertDialog.Builder builder = new AlertDialog.Builder(AndroidUtil.getContext());

		if (accountXml == null)
		{
			builder.setMessage(AndroidUtil.getResources().getString(R.string.call_back_account_unavailable, defaultTitle));
		}
		else
		{
			builder.setMessage(AndroidUtil.getResources().getString(R.string.call_back_account_disabled,
					defaultTitle,
					accountXml.getString("title")));
		}

		builder.setCancelable(false)
				.setPositiveButton(AndroidUtil.getResources().getString(android.R.string.ok),
						(dialog, which) -> Utils.performCallAction(streamParty, dialActionSet, "History", null))
				.setNegativeButton(AndroidUtil.getResources().getString(android.R.string.cancel), null)
				.create()
				.show();
	}

	/**
	 * Collects distinct non-null account names in the order their events occur in the group.
	 */
	protected static ArrayList<String> getHistoryGroupAccounts(HistoryGroup group)
	{
		ArrayList<String> output = new ArrayList<>();

		for (CallEvent item : group)
		{
			String accountName = item.getAccountName();
			if (accountName != null && !output.contains(accountName))
			{
				output.add(accountName);
			}
		}

		return output;
	}

	/**
	 * Counts by fetching every protected-recording event of the legacy call-history stream and
	 * taking the array length.
	 */
	public static int getProtectedRecordingsInHistoryCount() {
		CallEventQuery query = new CallEventQuery();
		query.streamKey = StreamQuery.legacyCallHistoryStreamKey();
		query.withRecordingProtected = true;
		return Instance.Events.fetch(query).events.length;
	}

	/**
	 * Same store query as above, restricted to the given event ids instead of a stream.
	 */
	public static int getRecordingProtectedByIdsCount(@NonNull Collection<Long> eventIds) {
		CallEventQuery query = new CallEventQuery();
		query.eventIds = eventIds.toArray(new Long[0]);
		query.withRecordingProtected = true;
		return Instance.Events.fetch(query).events.length;
	}

	/**
	 * Counts locally from the given events, without querying the event store.
	 */
	public static int getProtectedRecordingCount(@NonNull Collection<CallEvent> callEvents) {
		int protectedRecordingCount = 0;
		for (CallEvent callEvent : callEvents) {
			if (callEvent.hasRecordingProtected()) {
				protectedRecordingCount++;
			}
		}
		return protectedRecordingCount;
	}

	@NonNull
	public static List<CallEvent> getCallEvents(@NonNull Collection<HistoryGroup> groups) {
		List<CallEvent> callEvents = new ArrayList<>();
		for (HistoryGroup group : groups) {
			callEvents.addAll(group);
		}
		return callEvents;
	}

	public static void performCallAction(@NonNull StreamParty streamParty, String accountId, @NonNull DialActionSet dialActionSet) {
		if (TextUtils.isEmpty(streamParty.getCurrentTransportUri()))
		{
			LOG.debug("Can't call empty number");
			return;
		}
		// The same-account path needs both the preference and a non-empty account id; otherwise an
		// ordinary call is placed.
		if (GuiSoftphonePreferences.instance().callBackUsingSameAccount.get() && !TextUtils.isEmpty(accountId)) {
			callUsingSameAccount(accountId, streamParty, dialActionSet);
		} else {
			Utils.performCallAction(streamParty, dialActionSet, "history", null);
		}
	}

	@NonNull
	public static String getHistorySources() {
		return GuiSoftphonePreferences.instance().callLogSources.get();
	}

	public static void exportHistoryToCsv(@NonNull CallEventQuery query, int headers, @NonNull Consumer<Result<Uri, Void>> callback) {
		FileStorage fileStorage = FileStorageManager.getInstance();
		// The fixed prefix plus a generated random name with a csv extension; the same name is
		// used for the export and the cache copy.
		String savedFileName = String.format("call_history_export-%s", MediaUtils.generateRandomFileName("csv"));
		Instance.Events.exportToCsv(
				savedFileName,
				query,
				headers,
				exportResult -> {
					Uri uri = null;
					// Reports success only when the export succeeded and the copy into the cache
					// returned a Uri; every other outcome reaches the error result below with a
					// null error value.
					if (exportResult.isOk()) {
						uri = fileStorage.saveToCache(new File(exportResult.getOk()), savedFileName);
						if (uri != null) {
							callback.accept(Result.ofOk(uri));
							return;
						}
					}
					callback.accept(Result.ofErr(null));
				}
		);
	}
}
