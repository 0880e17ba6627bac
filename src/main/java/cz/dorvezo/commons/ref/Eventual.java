package cz.dorvezo.commons.ref;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A value that becomes available at some point, once. Callbacks registered with
 * {@link #onValue(Consumer)} run when it arrives, or right away when it is already there.
 */
public class Eventual<T> {

	private final Object mLock = new Object();
	private boolean mHasValue;
	private T mValue;
	private List<Consumer<? super T>> mPending = new ArrayList<>();

	/**
	 * An eventual without a value yet; {@link #set(Object)} gives it one.
	 */
	public Eventual() {
	}

	/**
	 * An eventual that already holds the value.
	 */
	public static <T> Eventual<T> of(T value) {
		Eventual<T> eventual = new Eventual<>();
		eventual.set(value);
		return eventual;
	}

	/**
	 * Supplies the value and runs the waiting callbacks. Only the first call has an effect.
	 *
	 * @return false when the value had already been set
	 */
	public boolean set(T value) {
		List<Consumer<? super T>> pending;
		synchronized (mLock) {
			if (mHasValue)
				return false;
			mValue = value;
			mHasValue = true;
			pending = mPending;
			mPending = null;
		}
		for (Consumer<? super T> consumer : pending)
			consumer.accept(value);
		return true;
	}

	public boolean hasValue() {
		synchronized (mLock) {
			return mHasValue;
		}
	}

	/**
	 * The value.
	 *
	 * @throws NoSuchElementException when it has not arrived yet; check {@link #hasValue()}
	 */
	public T get() {
		synchronized (mLock) {
			if (!mHasValue)
				throw new NoSuchElementException("Eventual has no value yet");
			return mValue;
		}
	}

	/**
	 * Runs the consumer with the value, now if it is there, otherwise when it arrives.
	 */
	public void onValue(@NonNull Consumer<? super T> consumer) {
		T value;
		synchronized (mLock) {
			if (!mHasValue) {
				mPending.add(consumer);
				return;
			}
			value = mValue;
		}
		consumer.accept(value);
	}

	/**
	 * An eventual holding the mapped value, available once this one is.
	 */
	public <R> Eventual<R> map(@NonNull Function<? super T, ? extends R> mapper) {
		Eventual<R> result = new Eventual<>();
		onValue(value -> result.set(mapper.apply(value)));
		return result;
	}
}
