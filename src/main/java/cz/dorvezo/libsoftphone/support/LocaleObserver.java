/*
 * Keeps the effective locale list, which is the app locales when any are set and otherwise the
 * system locales. The system locales are read at construction and refreshed on configuration
 * changes. Both setters update their state under the instance lock and then call publish. publish
 * builds an unmodifiable copy, stops when it equals the last published list, hands it to the
 * LiveData and then passes it to NativeTranslations. initialize must run before getInstance.
 */
package cz.dorvezo.libsoftphone.support;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.LocaleList;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.commons.util.ThreadUtil;
import cz.dorvezo.libsoftphone.translations.NativeTranslations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Follows the locales in effect: the app locales when the app set any, otherwise the system
 * locales, which are watched for configuration changes. Each change is passed to the engine.
 */
public final class LocaleObserver {

    /**
     * The field is volatile so getInstance can read it without locking while initialize writes it
     * under the class lock.
     */
    private static volatile LocaleObserver sInstance;

    /**
     * Creates the observer once; later calls do nothing.
     */
    public static void initialize(@NonNull Application application) {
        Objects.requireNonNull(application, "application is null");
        synchronized (LocaleObserver.class) {
            // The check happens inside the lock, so two racing initialize calls create only one
            // observer, and the later caller's Application is ignored.
            if (sInstance != null) {
                return;
            }
            sInstance = new LocaleObserver(application);
        }
    }

    /**
     * @throws IllegalStateException when {@link #initialize(Application)} was not called
     */
    @NonNull
    public static LocaleObserver getInstance() {
        final LocaleObserver instance = sInstance;
        if (instance == null) {
            throw new IllegalStateException("LocaleObserver is not initialized");
        }
        return instance;
    }

    private final MutableLiveData<List<Locale>> mCurrentLocales;
    private List<Locale> mSystemLocales;
    private List<Locale> mAppLocales = Collections.emptyList();
    /**
     * This is the last list sent out. publish compares against it rather than the LiveData value,
     * because that value may still be waiting in a posted runnable.
     */
    private List<Locale> mPublishedLocales;

    private LocaleObserver(@NonNull Application application) {
        mSystemLocales = toList(application.getResources().getConfiguration().getLocales());
        mCurrentLocales = new MutableLiveData<>(mSystemLocales);
        mPublishedLocales = mSystemLocales;
        // The callback is registered on the Application and never unregistered, so it keeps this
        // observer reachable.
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(@NonNull Configuration newConfig) {
                setSystemLocales(toList(newConfig.getLocales()));
            }

            @Override
            public void onLowMemory() {
                // not interested
            }
        });
    }

    @NonNull
    public LiveData<List<Locale>> getCurrentLocales() {
        return mCurrentLocales;
    }

    /**
     * Sets the app locales; an empty list goes back to the system locales.
     */
    public void setAppLocale(@NonNull List<Locale> appLocales) {
        synchronized (this) {
            // The list is copied so that later edits to the caller's list cannot change the stored
            // locales.
            mAppLocales = new ArrayList<>(appLocales);
        }
        publish();
    }

    private void setSystemLocales(@NonNull List<Locale> systemLocales) {
        synchronized (this) {
            // A configuration change that leaves the locales equal, such as a rotation, stops here
            // before publish.
            if (systemLocales.equals(mSystemLocales)) {
                return;
            }
            mSystemLocales = systemLocales;
        }
        publish();
    }

    private void publish() {
        final List<Locale> effective;
        synchronized (this) {
            effective = Collections.unmodifiableList(new ArrayList<>(
                    mAppLocales.isEmpty() ? mSystemLocales : mAppLocales));
            // For example, with system locales [en-US] and app locales set to [en-US], the
            // effective list equals the published one, so nothing is posted or sent to the engine.
            if (effective.equals(mPublishedLocales)) {
                return;
            }
            mPublishedLocales = effective;
            // setValue may only be called on the main thread. From any other thread, the value is
            // posted through AndroidUtil.handler instead.
            if (ThreadUtil.checkMainThread()) {
                mCurrentLocales.setValue(effective);
            } else {
                AndroidUtil.handler.post(() -> mCurrentLocales.setValue(effective));
            }
        }
        // This call runs outside the lock, so engine code never runs while holding this observer's
        // monitor.
        NativeTranslations.localesChanged(effective);
    }

    @NonNull
    private static List<Locale> toList(@NonNull LocaleList localeList) {
        // LocaleList is not a List, so it is copied index by index; an empty LocaleList gives an
        // empty list.
        final List<Locale> result = new ArrayList<>(localeList.size());
        for (int i = 0; i < localeList.size(); i++) {
            result.add(localeList.get(i));
        }
        return Collections.unmodifiableList(result);
    }
}
