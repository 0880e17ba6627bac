package cz.dorvezo.commons.ref;

import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.function.Supplier;

/**
 * A value computed by its supplier on the first {@link #get()} and kept afterwards. Thread safe:
 * the supplier runs at most once.
 */
public final class Lazy<T> implements Supplier<T> {

	private Supplier<? extends T> mSupplier;
	private volatile boolean mInitialized;
	private T mValue;

	private Lazy(@NonNull Supplier<? extends T> supplier) {
		mSupplier = Objects.requireNonNull(supplier, "supplier is null");
	}

	public static <T> Lazy<T> of(@NonNull Supplier<? extends T> supplier) {
		return new Lazy<>(supplier);
	}

	@Override
	public T get() {
		if (!mInitialized) {
			synchronized (this) {
				if (!mInitialized) {
					mValue = mSupplier.get();
					// The supplier is dropped so whatever it captured can be collected.
					mSupplier = null;
					mInitialized = true;
				}
			}
		}
		return mValue;
	}

	public boolean isInitialized() {
		return mInitialized;
	}
}
