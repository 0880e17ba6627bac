package cz.dorvezo.commons.livedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Chainable wrapper around a LiveData: each operator returns a new wrapper around the derived
 * LiveData, and {@link #get()} unwraps it. Like all LiveData transformations, the derived data
 * only updates while it is observed.
 */
public final class FluentLiveData<T> {

	private final LiveData<T> mSource;

	private FluentLiveData(@NonNull LiveData<T> source) {
		mSource = Objects.requireNonNull(source, "source is null");
	}

	public static <T> FluentLiveData<T> of(@NonNull LiveData<T> source) {
		return new FluentLiveData<>(source);
	}

	@NonNull
	public LiveData<T> get() {
		return mSource;
	}

	public <R> FluentLiveData<R> map(@NonNull Function<T, R> mapper) {
		MediatorLiveData<R> result = new MediatorLiveData<>();
		result.addSource(mSource, value -> result.setValue(mapper.apply(value)));
		return new FluentLiveData<>(result);
	}

	/**
	 * Follows the LiveData the mapper returns for the latest value, dropping the previous one.
	 * A null LiveData leaves the result without a source.
	 */
	public <R> FluentLiveData<R> switchMap(@NonNull Function<T, LiveData<R>> mapper) {
		MediatorLiveData<R> result = new MediatorLiveData<>();
		final Object[] current = new Object[1];
		result.addSource(mSource, value -> {
			LiveData<R> next = mapper.apply(value);
			@SuppressWarnings("unchecked") LiveData<R> previous = (LiveData<R>) current[0];
			if (previous == next)
				return;
			if (previous != null)
				result.removeSource(previous);
			current[0] = next;
			if (next != null)
				result.addSource(next, result::setValue);
		});
		return new FluentLiveData<>(result);
	}

	/**
	 * Drops values equal to the previous one.
	 */
	public FluentLiveData<T> distinctUntilChanged() {
		MediatorLiveData<T> result = new MediatorLiveData<>();
		final boolean[] first = {true};
		result.addSource(mSource, value -> {
			T previous = result.getValue();
			if (first[0] || !Objects.equals(previous, value)) {
				first[0] = false;
				result.setValue(value);
			}
		});
		return new FluentLiveData<>(result);
	}

	/**
	 * Combines the latest values of both sources each time either changes, once both have
	 * emitted at least once.
	 */
	public <U, R> FluentLiveData<R> combineLatest(@NonNull FluentLiveData<U> other, @NonNull BiFunction<T, U, R> combiner) {
		MediatorLiveData<R> result = new MediatorLiveData<>();
		LiveData<U> otherSource = other.get();
		final boolean[] emitted = new boolean[2];
		final Object[] latest = new Object[2];
		Runnable update = () -> {
			if (emitted[0] && emitted[1]) {
				@SuppressWarnings("unchecked") T first = (T) latest[0];
				@SuppressWarnings("unchecked") U second = (U) latest[1];
				result.setValue(combiner.apply(first, second));
			}
		};
		result.addSource(mSource, value -> {
			emitted[0] = true;
			latest[0] = value;
			update.run();
		});
		result.addSource(otherSource, value -> {
			emitted[1] = true;
			latest[1] = value;
			update.run();
		});
		return new FluentLiveData<>(result);
	}
}
