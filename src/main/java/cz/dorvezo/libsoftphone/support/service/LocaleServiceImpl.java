/*
 * Implements LocaleService by delegating to process-wide objects. Locale reads and writes go to
 * the LocaleObserver singleton, translation requests go to AndroidUtil.stringsLoader, and the
 * 24-hour check goes to the platform DateFormat.
 */
package cz.dorvezo.libsoftphone.support.service;

import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.ali.sm.ServiceResolver;
import cz.dorvezo.libsoftphone.data.TranslationRequest;
import cz.dorvezo.libsoftphone.support.LocaleObserver;
import cz.dorvezo.libsoftphone.support.SDKServices;

import java.util.List;
import java.util.Locale;

public class LocaleServiceImpl extends ServiceImpl<SDKServices.Service> implements LocaleService {

	@NonNull
	@Override
	public LiveData<List<Locale>> getCurrentLocales() {
		// Callers observe the LiveData, so locales set through appLocaleChanged reach them as
		// updates.
		return LocaleObserver.getInstance().getCurrentLocales();
	}

	@Override
	public void appLocaleChanged(@NonNull final List<Locale> appLocales) {
		LocaleObserver.getInstance().setAppLocale(appLocales);
	}

	@NonNull
	@Override
	public String resolveTranslationRequest(@NonNull final TranslationRequest request) {
		// The loader may return null. It is mapped to an empty string so the @NonNull contract
		// holds.
		String result = AndroidUtil.stringsLoader.resolveTranslationRequest(request);
		if (result != null) {
			return result;
		} else {
			return "";
		}
	}

	@Override
	public void acquireDependencies(
			@NonNull final ServiceResolver<SDKServices.Service> serviceResolver) {
		// This service has no dependencies.
	}

	@Override
	public boolean is24HourFormat() {
		// Passes the service itself as the Context, so ServiceImpl must be a Context subtype. The
		// result follows the user's system time-format setting.
		return DateFormat.is24HourFormat(this);
	}
}
