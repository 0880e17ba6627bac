package cz.dorvezo.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.browser.BrowserUtil;
import cz.dorvezo.libsoftphone.event.RemoteUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Assorted app-level helpers: opening URLs and intents, sharing files, app and device facts.
 */
public final class Util {

	private static final Log LOG = new Log(Util.class);

	/**
	 * Name of the bundled EULA page under assets/html.
	 */
	private static final String EULA_ASSET_NAME = "eula";

	private Util() {
	}

	/**
	 * What to share and how to present it; see {@link #shareFile(Context, ShareFileRequest)}.
	 */
	public static final class ShareFileRequest {
		@Nullable public final Uri uri;
		@Nullable public final String title;
		@Nullable public final String mimeType;
		@Nullable public final String subject;
		@Nullable public final String extra;
		@NonNull public final List<String> emails;
		@NonNull public final List<Intent> intents;

		private ShareFileRequest(Builder builder) {
			uri = builder.mUri;
			title = builder.mTitle;
			mimeType = builder.mMimeType;
			subject = builder.mSubject;
			extra = builder.mExtra;
			emails = Collections.unmodifiableList(new ArrayList<>(builder.mEmails));
			intents = Collections.unmodifiableList(new ArrayList<>(builder.mIntents));
		}

		public static final class Builder {
			private Uri mUri;
			private String mTitle;
			private String mMimeType;
			private String mSubject;
			private String mExtra;
			private final List<String> mEmails = new ArrayList<>();
			private final List<Intent> mIntents = new ArrayList<>();

			public Builder setUri(@Nullable Uri uri) {
				mUri = uri;
				return this;
			}

			public Builder setTitle(@Nullable String title) {
				mTitle = title;
				return this;
			}

			public Builder setMimeType(@Nullable String mimeType) {
				mMimeType = mimeType;
				return this;
			}

			public Builder setSubject(@Nullable String subject) {
				mSubject = subject;
				return this;
			}

			/**
			 * Text put in the share intent's EXTRA_TEXT.
			 */
			public Builder setExtra(@Nullable String extra) {
				mExtra = extra;
				return this;
			}

			/**
			 * Recipients for mail apps. Null or blank entries are dropped.
			 */
			public Builder setEmails(@Nullable List<String> emails) {
				mEmails.clear();
				if (emails != null) {
					for (String email : emails) {
						if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(email.trim()))
							mEmails.add(email);
					}
				}
				return this;
			}

			/**
			 * Extra targets shown at the top of the chooser.
			 */
			public Builder setIntents(@Nullable List<Intent> intents) {
				mIntents.clear();
				if (intents != null)
					mIntents.addAll(intents);
				return this;
			}

			public ShareFileRequest build() {
				return new ShareFileRequest(this);
			}
		}
	}

	/**
	 * Opens the system chooser for an ACTION_SEND of the request.
	 */
	public static void shareFile(@NonNull Context context, @NonNull ShareFileRequest request) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType(request.mimeType != null ? request.mimeType : "*/*");
		if (request.uri != null) {
			send.putExtra(Intent.EXTRA_STREAM, request.uri);
			send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		if (request.subject != null)
			send.putExtra(Intent.EXTRA_SUBJECT, request.subject);
		if (request.extra != null)
			send.putExtra(Intent.EXTRA_TEXT, request.extra);
		if (!request.emails.isEmpty())
			send.putExtra(Intent.EXTRA_EMAIL, request.emails.toArray(new String[0]));

		Intent chooser = Intent.createChooser(send, request.title);
		if (!request.intents.isEmpty())
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, request.intents.toArray(new Parcelable[0]));
		if (!(context instanceof Activity))
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			LOG.error("No app to share with: %s", e);
		}
	}

	public static void openUrl(@NonNull Context context, @Nullable String url) {
		if (TextUtils.isEmpty(url)) {
			LOG.warning("Not opening an empty URL");
			return;
		}
		openUrl(context, Uri.parse(url));
	}

	/**
	 * Hands the URI to whichever app handles it. Nothing happens, apart from a log line, when no
	 * app does.
	 */
	public static void openUrl(@NonNull Context context, @NonNull Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException | SecurityException e) {
			LOG.warning("Cannot open %s: %s", uri, e);
		}
	}

	/**
	 * Opens an http(s) link in a non-browser app that claims it (an app link). Returns false,
	 * starting nothing, when only browsers handle it or the scheme is not http(s).
	 */
	public static boolean tryHandleExternalIntent(@NonNull Context context, @NonNull Intent intent) {
		Uri uri = intent.getData();
		if (uri == null || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())))
			return false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
			return false;
		Intent external = new Intent(intent)
				.addCategory(Intent.CATEGORY_BROWSABLE)
				.addFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER | Intent.FLAG_ACTIVITY_REQUIRE_DEFAULT);
		if (!(context instanceof Activity))
			external.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(external);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * Starts the intent described by an {@code intent:} URL. When no app takes it, the URL's
	 * browser_fallback_url is opened instead, if it has one.
	 */
	public static void handleIntentUrl(@NonNull Context context, @NonNull String url) {
		final Intent intent;
		try {
			intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		} catch (java.net.URISyntaxException e) {
			LOG.warning("Bad intent URL %s: %s", url, e);
			return;
		}
		// Only activities that accept browsable links may be started from web content.
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		intent.setSelector(null);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			String fallback = intent.getStringExtra("browser_fallback_url");
			String fallbackScheme = TextUtils.isEmpty(fallback) ? null : Uri.parse(fallback).getScheme();
			if ("http".equalsIgnoreCase(fallbackScheme) || "https".equalsIgnoreCase(fallbackScheme))
				openUrl(context, fallback);
			else
				LOG.warning("No app for intent URL %s", url);
		}
	}

	/**
	 * True when some activity can handle the intent.
	 */
	public static boolean isCallableIntent(@Nullable Intent intent) {
		if (intent == null)
			return false;
		PackageManager pm = AndroidUtil.getContext().getPackageManager();
		return !pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/**
	 * True when a WebView implementation is installed and enabled.
	 */
	public static boolean isWebViewAvailable(@NonNull Context context) {
		try {
			PackageInfo webView = WebView.getCurrentWebViewPackage();
			if (webView == null)
				return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
			return webView.applicationInfo == null || webView.applicationInfo.enabled;
		} catch (RuntimeException e) {
			LOG.warning("WebView not available: %s", e);
			return false;
		}
	}

	/**
	 * Opens the system page of this app's details (permissions, storage...).
	 */
	public static void showAppSettings() {
		Context context = AndroidUtil.getContext();
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LOG.warning("Cannot open app settings: %s", e);
		}
	}

	/**
	 * The text with the app font set on all of it.
	 */
	public static SpannableString getFontSpannableString(@NonNull CharSequence text) {
		return ViewUtil.getFontSpannableString(text);
	}

	/**
	 * Display name of the user, or the user part of the address when there is no name.
	 */
	@NonNull
	public static String getUserName(@Nullable RemoteUser remoteUser) {
		if (remoteUser == null)
			return "";
		String displayName = remoteUser.getDisplayName();
		if (!TextUtils.isEmpty(displayName))
			return displayName;
		return getUserPart(remoteUser.getTransportUri());
	}

	@NonNull
	private static String getUserPart(@Nullable String uri) {
		if (uri == null)
			return "";
		String user = uri;
		int colon = user.indexOf(':');
		if (colon >= 0 && user.indexOf('@') > colon)
			user = user.substring(colon + 1);
		int at = user.indexOf('@');
		if (at >= 0)
			user = user.substring(0, at);
		return user;
	}

	/**
	 * Host of a URL, or the text itself when it has no host.
	 */
	@NonNull
	public static String getDomainFromUri(@Nullable String uri) {
		if (TextUtils.isEmpty(uri))
			return "";
		String host = Uri.parse(uri).getHost();
		if (TextUtils.isEmpty(host)) {
			// A bare "host/path" without a scheme.
			host = Uri.parse("https://" + uri).getHost();
		}
		return host != null ? host : uri;
	}

	public static int getApplicationVersionCode(@NonNull Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return (int) info.getLongVersionCode();
		} catch (PackageManager.NameNotFoundException e) {
			LOG.error("Own package not found: %s", e);
			return 0;
		}
	}

	/**
	 * The EULA page bundled in the assets, or an empty string when there is none.
	 */
	@NonNull
	public static String getBundledEula(@NonNull Context context) {
		return BrowserUtil.getLocalHTML(null, EULA_ASSET_NAME, new String[]{".html", ".htm"}).orElse("");
	}

	public static boolean isEmulator() {
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.HARDWARE.contains("goldfish")
				|| Build.HARDWARE.contains("ranchu")
				|| Build.PRODUCT.contains("sdk")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
	}

	public static void setDrawableColor(@Nullable Drawable drawable, @ColorInt int color) {
		if (drawable != null)
			drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	/**
	 * Stores a device contact named {@code contactName} holding the call-through number, so later
	 * calls through the account can be made from the phone's dialer. An earlier contact with the
	 * same name is replaced. {@code number} is the number to dial; {@code displayedNumber}, when
	 * set, is kept as the number's label.
	 */
	public static void createCallThroughContact(@NonNull String contactName, @Nullable String displayedNumber, @Nullable String number) {
		if (TextUtils.isEmpty(number)) {
			LOG.warning("No call-through number for %s", contactName);
			return;
		}
		ContentResolver resolver = AndroidUtil.getContext().getContentResolver();
		try {
			deleteContactsNamed(resolver, contactName);

			ArrayList<ContentProviderOperation> ops = new ArrayList<>();
			ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
					.build());
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contactName)
					.build());
			ContentProviderOperation.Builder phone = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
			if (!TextUtils.isEmpty(displayedNumber) && !Objects.equals(displayedNumber, number)) {
				phone.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM)
						.withValue(ContactsContract.CommonDataKinds.Phone.LABEL, displayedNumber);
			} else {
				phone.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MAIN);
			}
			ops.add(phone.build());
			resolver.applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			LOG.error("Failed to create call-through contact: %s", e);
		}
	}

	private static void deleteContactsNamed(@NonNull ContentResolver resolver, @NonNull String name) {
		List<Long> ids = new ArrayList<>();
		try (Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
				new String[]{ContactsContract.RawContacts._ID},
				ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + "=? AND " + ContactsContract.RawContacts.DELETED + "=0",
				new String[]{name}, null)) {
			while (cursor != null && cursor.moveToNext())
				ids.add(cursor.getLong(0));
		}
		for (Long id : ids) {
			resolver.delete(ContactsContract.RawContacts.CONTENT_URI.buildUpon()
					.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build(),
					ContactsContract.RawContacts._ID + "=?", new String[]{String.valueOf(id)});
		}
	}
}
