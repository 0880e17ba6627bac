/*
 * Value object for a dialable number with an optional domain and an optional contacts URI, built
 * by parse from a URI and passed between components as a Parcelable. parse normalizes the URI with
 * ParsingUtil, then reads the number from its user info or its authority. toString joins number
 * and domain back together.
 */
package cz.dorvezo.deeplink.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cz.dorvezo.util.ParsingUtil;

import java.util.Objects;

public final class TelecomNumber implements Parcelable {
	private static final String CONTACT_AUTHORITY = "com.android.contacts";

	private final String mNumber;
	private final String mDomain;
	private final Uri mContactUri;

	public TelecomNumber(final String number, final String domain, final Uri contactUri) {
		mNumber = number;
		mDomain = domain;
		mContactUri = contactUri;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them: number, domain, contact
	 * URI.
	 */
	private TelecomNumber(final Parcel in) {
		mNumber = in.readString();
		mDomain = in.readString();
		mContactUri = in.readParcelable(Uri.class.getClassLoader());
	}

	public static final Creator<TelecomNumber> CREATOR = new Creator<TelecomNumber>() {
		@Override
		public TelecomNumber createFromParcel(Parcel in) {
			return new TelecomNumber(in);
		}

		@Override
		public TelecomNumber[] newArray(int size) {
			return new TelecomNumber[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mNumber);
		dest.writeString(mDomain);
		dest.writeParcelable(mContactUri, flags);
	}

	public static TelecomNumber parse(final String telecomNumberString) {
		return parse(Uri.parse(telecomNumberString));
	}

	public static TelecomNumber parse(final Uri mTelecomNumberUri) {
		if (mTelecomNumberUri == null) {
			return null;
		}
		// Null input, or a URI with no authority after conversion, yields null rather than an
		// object.
		final Uri uri = ParsingUtil.convertToRFC2396(mTelecomNumberUri);
		final String authority = uri.getAuthority();
		if (TextUtils.isEmpty(authority)) {
			return null;
		}
		final Uri contactInfo;
		// Only URIs whose authority is the contacts provider keep a contact URI. Others store
		// null, so isFromContacts is false for them.
		if (CONTACT_AUTHORITY.equals(authority)) {
			contactInfo = uri;
		} else {
			contactInfo = null;
		}
		final String userInfo = uri.getUserInfo();
		final String host = uri.getHost();
		if (userInfo == null) {
			return new TelecomNumber(authority, null, contactInfo);
		} else {
			return new TelecomNumber(userInfo, host, contactInfo);
		}
	}

	public boolean hasNumber() {
		return true;
	}

	@Override
	public String toString() {
		if (!hasNumber()) {
			return "";
		}
		if (!hasDomain()) {
			return mNumber;
		}
		return mNumber + "@" + mDomain;
	}

	public String getNumber() {
		return mNumber;
	}

	public String getDomain() {
		return mDomain;
	}

	public boolean isFromContacts() {
		return mContactUri != null;
	}

	public Uri getContactUri() {
		return mContactUri;
	}

	public boolean hasDomain() {
		return mDomain != null;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof TelecomNumber)) return false;
		final TelecomNumber that = (TelecomNumber)o;
		// Two numbers are equal only if their contact URIs match as well.
		return Objects.equals(mNumber, that.mNumber) &&
				Objects.equals(mDomain, that.mDomain) &&
				Objects.equals(mContactUri, that.mContactUri);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mNumber, mDomain, mContactUri);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
