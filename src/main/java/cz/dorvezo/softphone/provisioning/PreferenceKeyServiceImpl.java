/*
 * Lets callers watch preference keys and get called back when they change. Each onKeyChanged or
 * onKeysChanged call wraps its callback in a watcher, keeps it in an insertion-ordered set, and
 * returns a Disposable that removes it. Once started, the service is registered with
 * SDKListenersService, and each onSettingsChanged pass asks every watcher to check its keys.
 * acquireDependencies must run before onServiceStarted, because the latter uses the services it
 * resolves.
 */
package cz.dorvezo.softphone.provisioning;

import cz.dorvezo.ali.sm.ServiceResolver;
import cz.dorvezo.commons.Disposable;
import cz.dorvezo.libsoftphone.Preferences;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.provisioning.PreferenceKeyService;
import cz.dorvezo.provisioning.SDKListenersService;
import cz.dorvezo.startup.ApplicationServices;
import cz.dorvezo.startup.ServiceRuntimeLevel;

import dagger.hilt.android.EntryPointAccessors;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
public class PreferenceKeyServiceImpl extends ApplicationServices.ServiceImpl implements PreferenceKeyService, Listeners.OnSettingsChanged {

	private final Set<KeyWatcher> mKeyWatchers = new LinkedHashSet<>();

	private SDKListenersService mSDKListenersService;
	private PreferencesLegacyAdapter mPreferencesLegacyAdapter;

	@Override
	public void acquireDependencies(ServiceResolver<ApplicationServices.Service> locator) {
		super.acquireDependencies(locator);
		this.mSDKListenersService = locator.getService(SDKListenersService.class);
		// The adapter comes from the Hilt entry point's factory and is given the same locator, so
		// it can resolve its own services.
		this.mPreferencesLegacyAdapter = EntryPointAccessors.fromApplication(this, PreferenceKeyServiceEntryPoint.class)
				.getPreferencesLegacyAdapterFactory()
				.create(locator);
	}

	@Override
	public void onServiceStarted() {
		// Passing the registration to disposeWhenStopped ends settings callbacks when the service
		// stops.
		disposeWhenStopped(mSDKListenersService.register(this));
		mPreferencesLegacyAdapter.attachRandomObservers();
	}

	@Override
	public <T> Disposable onKeyChanged(Preferences.ROKey<T> key, Consumer<T> consumer) {
		return registerKeyWatcher(new ListenerBinding<>(key, consumer));
	}

	@Override
	public Disposable onKeysChanged(Set<? extends Preferences.ROKey<?>> keys, Runnable runnable) {
		return registerKeyWatcher(new GroupListenerBinding(keys, runnable));
	}

	/**
	 * All access to mKeyWatchers synchronizes on this service, including the removal and the
	 * snapshot below.
	 */
	private synchronized Disposable registerKeyWatcher(KeyWatcher binding) {
		mKeyWatchers.remove(binding);
		mKeyWatchers.add(binding);
		// Disposing removes this exact binding; a second dispose finds nothing to remove.
		return Disposable.fromRunnable(() -> {
			synchronized (PreferenceKeyServiceImpl.this) {
				mKeyWatchers.remove(binding);
			}
		});
	}

	@Override
	public void onSettingsChanged() {
		Set<KeyWatcher> listenersCopy;
		// The loop runs over a snapshot outside the lock, so callbacks may add or dispose watchers
		// while it runs and no lock is held during user code.
		synchronized (this) {
			listenersCopy = new LinkedHashSet<>(mKeyWatchers);
		}
		for (KeyWatcher watcher : listenersCopy)
			watcher.maybeUpdate();
	}

	interface PreferenceKeyServiceEntryPoint {

		PreferencesLegacyAdapter.Factory getPreferencesLegacyAdapterFactory();

	}

	private interface KeyWatcher {
		void maybeUpdate();
	}

	private static class ListenerBinding<T> implements KeyWatcher {

		private final Preferences.ROKey<T> mKey;
		private final Consumer<T> mConsumer;

		private ListenerBinding(Preferences.ROKey<T> key, Consumer<T> consumer) {
			mKey = key;
			mConsumer = consumer;
		}

		@Override
		public void maybeUpdate() {
			// The consumer receives the key's current value only when hasChanged reports a change.
			if (!mKey.hasChanged())
				return;
			mConsumer.accept(mKey.get());
		}
	}

	private static class GroupListenerBinding implements KeyWatcher {

		private final Set<? extends Preferences.ROKey<?>> mKeys;
		private final Runnable mRunnable;

		private GroupListenerBinding(Set<? extends Preferences.ROKey<?>> keys, Runnable runnable) {
			mKeys = keys;
			mRunnable = runnable;
		}

		@Override
		public void maybeUpdate() {
			// The runnable fires at most once per pass, even when several keys changed.
			for (Preferences.ROKey<?> key : mKeys) {
				if (key.hasChanged()) {
					mRunnable.run();
					return;
				}
			}
		}
	}
}
