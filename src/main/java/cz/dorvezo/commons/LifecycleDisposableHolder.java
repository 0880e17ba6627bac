package cz.dorvezo.commons;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * A {@link DisposableHolder} emptied when its lifecycle emits a given event.
 */
public final class LifecycleDisposableHolder extends DisposableHolder {

	/**
	 * What happens after the event has been emitted.
	 */
	public enum ReplayPolicy {
		/**
		 * The event is handled once. The holder then stops observing the lifecycle, and anything
		 * added later is disposed of at once.
		 */
		OneShot,
		/**
		 * Items are disposed of on every emission of the event; the holder keeps collecting in
		 * between.
		 */
		MultiShot
	}

	private final Lifecycle.Event mEvent;
	private final ReplayPolicy mPolicy;
	private volatile boolean mFired;

	private LifecycleDisposableHolder(@NonNull Lifecycle.Event event, @NonNull ReplayPolicy policy) {
		mEvent = event;
		mPolicy = policy;
	}

	/**
	 * A holder emptied on {@code event} of the owner's lifecycle. A ON_DESTROY holder is also
	 * emptied when the lifecycle is destroyed before it.
	 */
	public static LifecycleDisposableHolder create(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event,
	                                               @NonNull ReplayPolicy policy) {
		LifecycleDisposableHolder holder = new LifecycleDisposableHolder(event, policy);
		owner.getLifecycle().addObserver(new LifecycleEventObserver() {
			@Override
			public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event e) {
				if (e == event) {
					holder.onEvent();
					if (policy == ReplayPolicy.OneShot)
						source.getLifecycle().removeObserver(this);
				} else if (e == Lifecycle.Event.ON_DESTROY) {
					// Nothing can follow destruction; whatever is held is released now.
					holder.mFired = true;
					holder.dispose();
					source.getLifecycle().removeObserver(this);
				}
			}
		});
		return holder;
	}

	/**
	 * Disposes of the disposable when the owner's lifecycle next emits the event.
	 */
	public static void disposeOn(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event, @Nullable Disposable disposable) {
		create(owner, event, ReplayPolicy.OneShot).add(disposable);
	}

	private void onEvent() {
		if (mPolicy == ReplayPolicy.OneShot)
			mFired = true;
		dispose();
	}

	@Override
	public void add(@Nullable Disposable item) {
		if (item == null)
			return;
		if (mFired) {
			item.dispose();
			return;
		}
		super.add(item);
	}

	@NonNull
	public Lifecycle.Event getEvent() {
		return mEvent;
	}
}
